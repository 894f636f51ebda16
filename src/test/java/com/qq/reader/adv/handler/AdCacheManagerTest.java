/*
 * Checks how AdvManager stores ads by slot and ad id, and the one-time answer of isFeatureEnabled,
 * using items that item() builds from an id, slot, title and status.
 */
package com.qq.reader.adv.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class AdCacheManagerTest {

    private static AdvItem item(long id, String slot, String title, int status) {
        AdvItem item = new AdvItem(id, slot);
        item.setAdvTitle(title);
        item.setStatus(status);
        return item;
    }

    @Test
    public void storesAdsBySlotAndAConsumedSlotStaysConsumed() {
        AdvManager advs = AdvManager.getInstance();
        advs.clearCache();
        // Ad 7 is added before ad 3, yet the default text is ad 3's title, so the default is not
        // simply the first one added.
        advs.updateAdv(item(7, "103750", "Read more tonight", 1));
        advs.updateAdv(item(3, "103750", "First of the slot", 1));
        // The same ad id in another slot is another ad.
        advs.updateAdv(item(3, "102736", "Once", 1));

        List<AdvItem> defaults = advs.getAdvList("103750");
        assertEquals(2, defaults.size());
        assertEquals("First of the slot", advs.getDefaultAdvText());
        assertEquals(1, advs.getAdvList("102736").size());
        // A slot with no ads gives an empty list, not null.
        assertTrue(advs.getAdvList("104999").isEmpty());

        // Slot 102736 answers true once: a peek leaves it, a consume drops it, also in the database.
        assertTrue(advs.isFeatureEnabled(false));
        assertTrue(advs.isFeatureEnabled(true));
        assertFalse(advs.isFeatureEnabled(false));
        // refreshAdv reloads from storage; status 0 there shows the consume was written through,
        // so the slot stays off.
        advs.refreshAdv();
        assertEquals(0, advs.getAdvList("102736").get(0).getStatus());
        assertFalse(advs.isFeatureEnabled(true));
    }
}
