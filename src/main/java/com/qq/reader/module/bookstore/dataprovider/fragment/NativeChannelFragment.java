/*
 * Implements the BookstoreCardHost callbacks as no-ops on top of BaseWebFragment. Only
 * getHostActivity does anything: it returns the fragment's activity, which is null while the
 * fragment is detached.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;

public class NativeChannelFragment extends BaseWebFragment implements BookstoreCardHost
{

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPageRestore(Bundle bundle) {

    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }
}
