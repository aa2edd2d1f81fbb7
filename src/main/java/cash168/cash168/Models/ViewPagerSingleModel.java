/*
 * Each constant pairs a title string resource with a page layout resource, read back through two
 * getters, and values() returns the constants in the order they are declared below.
 */
package cash168.cash168.Models;

import cash168.cash168.R;

/**
 * The single-result pages in tab order, each with its title and layout, for
 * nouseCustomPagerAdapter.
 */
public enum ViewPagerSingleModel {

    MAGNUM(R.string.results_magnum, R.layout.fragment_magnum),
    /**
     * This page's layout is fragment_paoma, not a layout named after the constant, so a change to
     * the layouts must follow this table rather than the constant names.
     */
    DAMACAI(R.string.results_damacai, R.layout.fragment_paoma),
    TOTO(R.string.results_toto, R.layout.fragment_toto),
    SINGAPORE(R.string.results_singapore, R.layout.fragment_singapore),
    SABAH(R.string.results_sabah, R.layout.fragment_sabah),
    SANDAKAN(R.string.results_sandakan, R.layout.fragment_sandakan),
    SARAWAK(R.string.results_sarawak, R.layout.fragment_sarawak),
    GOOD4D(R.string.results_good4d, R.layout.fragment_good4d),
    PERDANA(R.string.results_perdana, R.layout.fragment_perdana),
    HARIHARI(R.string.results_harihari, R.layout.fragment_hari_hari);

    /**
     * Set once by the constructor and never changed afterwards, since the enum has no setters.
     */
    private int mTitleResId;
    private int mLayoutResId;

    ViewPagerSingleModel(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
