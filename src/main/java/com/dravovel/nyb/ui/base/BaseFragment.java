/*
 * Drives a page's setup. onCreateView inflates the subclass's layout without attaching it and
 * binds the fragment's annotated fields to it. onViewCreated then calls three hooks that
 * subclasses override as needed.
 */
package com.dravovel.nyb.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravovel.nyb.utils.Tool;

/**
 * Base of the app-shell pages: inflates getContentId(), binds its views, then runs initData,
 * initWidget and processLogic in that order. The bindings are released with the view.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    protected abstract int getContentId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);
        // The hooks run after this, so every bound field is set when they read it.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first two hooks get the saved state, which is null on a first creation; processLogic
        // gets none.
        initData(savedInstanceState);
        initWidget(savedInstanceState);
        processLogic();
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initWidget(Bundle savedInstanceState) {
    }

    protected void processLogic() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Tool.destroyButterKnife(mUnbinder);
        // Cleared so a later onDestroyView passes null, which destroyButterKnife skips.
        mUnbinder = null;
    }
}
