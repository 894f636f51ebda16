package com.qq.reader.module.bookstore.qweb;

import android.support.v4.app.Fragment;

import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;

import java.util.HashMap;

/**
 * One page of a tab pager: the fragment class that shows it, its url, its title on the tab strip
 * and the arguments the fragment gets through setHashArguments.
 */
public class TabInfo {
    public Class<? extends Fragment> fragmentClass;
    public String url;
    public String title;
    public HashMap<String, Object> args;

    public TabInfo(Class<? extends Fragment> fragmentClass, String url, String title, HashMap<String, Object> args) {
        this.fragmentClass = fragmentClass;
        this.url = url;
        this.title = title;
        this.args = args;
    }

    /**
     * A tab shown by fragments like the given one: its class, and its hash arguments when args is
     * null.
     */
    public TabInfo(Fragment fragment, String url, String title, HashMap<String, Object> args) {
        this(fragment.getClass(), url, title, args != null || !(fragment instanceof BaseWebFragment)
                ? args : ((BaseWebFragment) fragment).getHashArguments());
    }
}
