package com.dravovel.nyb.ui.fragment;

/**
 * The featured page of the book mall: the same page as the boys', over all sex categories.
 */
public class ChoicenessFragment extends BoyFragment {

    @Override
    protected int getSexCategory() {
        return 0;
    }
}
