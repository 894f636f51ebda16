/*
 * Serves as a list card whose rows are AudioBookItem holders bound to the audio-right layout, with
 * JSON parsing left entirely to ListCardCommon. The card hands its action id to every item it
 * creates, and each item turns that id into a statistics category when it is clicked.
 */
package com.qq.reader.module.dicovery.card;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.dicovery.item.AudioBookItem;

import org.json.JSONObject;

public class ListCardAudioBook extends ListCardCommon {

    /**
     * Stays null when the one-argument constructor is used, so every item created by this card
     * keeps typeCode 0 and reports category 0.
     */
    public String mActionId;

    public ListCardAudioBook(String name) {
        super(name);
    }

    public ListCardAudioBook(String name, String actionId) {
        super(name);
        mActionId = actionId;
    }

    @Override
    public BaseCardItem createListItem() {
        AudioBookItem item = new AudioBookItem(mActionId);
        return item;
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_audio_right;
    }

    @Override
    protected boolean parseData(JSONObject jsonObject) throws Exception {
        return super.parseData(jsonObject);
    }
}
