package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.fragment.HallOfFameFragment;

/**
 * The hall of fame: its "cidsNames" are the famous authors, each opening that author's book column.
 */
public class HallOfFamePage extends NativeClassicSecondPage {

    public HallOfFamePage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle bundle) {
        return new BaseAction(pageBundle).buildUrl(UrlConstants.CLASSIC_SERVER_URL,
                "nativepage/hallOfFame?sex=" + pageBundle.getString("sex"));
    }

    @Override
    public Class getFragmentClass() {
        return HallOfFameFragment.class;
    }
}
