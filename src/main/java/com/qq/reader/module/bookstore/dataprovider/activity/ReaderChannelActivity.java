/*
 * Builds a second-level channel screen. It fills a ChannelTabInfo from the launching Intent's
 * string extras, shows its title in the action bar when there is one, marks the info as two-page,
 * and passes it to a new ChannelProviderFragment under the key "channel_tab_info" inside
 * root_view.
 */
package com.qq.reader.module.bookstore.dataprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.fragment.ChannelProviderFragment;

import java.util.HashMap;

public class ReaderChannelActivity extends BranchBaseActivity {

    private ChannelTabInfo tabInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channlel_two_page_layout);
        Intent intent = getIntent();
        // The object is created before the Intent is read, so the fragment still gets it when the
        // Intent is null or parsing fails, with only the fields set before the failure.
        tabInfo = new ChannelTabInfo();
        readTabInfoFromIntent(intent);
        if (getReaderActionBar() != null) {
            getReaderActionBar().setTitle(tabInfo.getTitle());
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        tabInfo.setTwoPage(true);
        hashMap.put("channel_tab_info", tabInfo);
        ChannelProviderFragment fragment = new ChannelProviderFragment();
        fragment.setHashArguments(hashMap);
        fragmentTransaction.add(R.id.root_view, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    private void readTabInfoFromIntent(Intent intent) {
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                // Id and type arrive as strings and a missing key falls back to "0". A non-numeric
                // value throws NumberFormatException, and an Intent without extras leaves bundle
                // null. Both are caught below, and every later setter is skipped.
                tabInfo.setId(Integer.valueOf(bundle.getString("CHANNEL_TAB_BUNDLE_ID", "0")));
                tabInfo.setTitle(bundle.getString("CHANNEL_TAB_BUNDLE_TITLE", ""));
                tabInfo.setType(Integer.valueOf(bundle.getString("CHANNEL_TAB_BUNDLE_TYPE", "0")));
                tabInfo.setUrl(bundle.getString("CHANNEL_TAB_BUNDLE_URL", ""));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

}
