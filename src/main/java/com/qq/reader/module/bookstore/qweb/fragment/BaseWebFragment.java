package com.qq.reader.module.bookstore.qweb.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.ReaderApplication;
import com.qq.reader.core.utils.PresenterContract;
import com.qq.reader.core.utils.WeakHandler;

import java.util.HashMap;

/**
 * Base of the app's tab and channel pages. Messages on its handler reach handleMessage, which
 * passes them to handleFragmentMessage. A page inside a pager hears onPageSelected (and then
 * onFragmentShown/onFragmentHidden); a page that is hidden or shown again hears onHide/onShow.
 * Arguments come as a HashMap (setHashArguments) and are read back in restoreArguments, which runs
 * when the view is created.
 */
public class BaseWebFragment extends Fragment {

    protected WeakHandler handler;

    /** Kept here, as the WeakHandler holds its callback only weakly. */
    private final Handler.Callback messageCallback = this::handleMessage;

    /** The activity the page is attached to; null before onAttach. */
    protected Context context;

    protected Activity hostActivity;

    private HashMap hashArguments;

    private boolean pageSelected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeakHandler(Looper.getMainLooper(), messageCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            onPageRestore(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        onPageDestroy();
        super.onDestroy();
    }

    public void setHashArguments(HashMap arguments) {
        this.hashArguments = arguments;
    }

    public HashMap getHashArguments() {
        return hashArguments;
    }

    /** Reads the page's arguments; runs when the view is created. */
    public void restoreArguments() {
    }

    /** The pager selected or left this page. */
    public void onPageSelected(boolean isSelected) {
        pageSelected = isSelected;
        if (isSelected) {
            onFragmentShown();
        } else {
            onFragmentHidden();
        }
    }

    public boolean isPageSelected() {
        return pageSelected;
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** Loads the page's content again. */
    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
    }

    public void onPageDestroy() {
    }

    public void onPageRestore(Bundle savedInstanceState) {
    }

    public Activity getHostActivity() {
        return hostActivity != null ? hostActivity : getActivity();
    }

    /**
     * The attached activity, or the application before attach and after detach, so a page always
     * has a context.
     */
    public Context getAppContext() {
        Activity activity = getActivity();
        return activity != null ? activity : ReaderApplication.getApplicationImp();
    }

    public Handler getHandler() {
        return handler;
    }

    /** True while the page is added to a live activity. */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** A page that keeps presenters overrides this to destroy them with the page. */
    public void addPresenterToList(PresenterContract.Presenter presenter) {
    }

    protected boolean handleMessage(Message msg) {
        return handleFragmentMessage(msg);
    }

    protected boolean handleFragmentMessage(Message msg) {
        return false;
    }
}
