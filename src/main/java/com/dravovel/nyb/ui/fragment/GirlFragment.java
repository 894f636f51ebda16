package com.dravovel.nyb.ui.fragment;

/**
 * The girls' page of the book mall: the same page as the boys', for the girls' sex category.
 */
public class GirlFragment extends BoyFragment {

    @Override
    protected int getSexCategory() {
        return 1;
    }
}
