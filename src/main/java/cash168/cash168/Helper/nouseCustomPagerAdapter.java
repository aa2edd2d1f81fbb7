/*
 * Pager adapter with one page per ViewPagerSingleModel constant, in declaration order; each
 * constant supplies its page's layout and title resources. Pages are inflated on demand, and the
 * inflated view itself serves as the page key.
 */
package cash168.cash168.Helper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cash168.cash168.Models.ViewPagerSingleModel;

public class nouseCustomPagerAdapter extends PagerAdapter {
    private Context mContext;

    public nouseCustomPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewPagerSingleModel viewPagerSingleModel = ViewPagerSingleModel.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with attachToRoot false and then calling addView attaches the page exactly
        // once; a position past the constant count throws ArrayIndexOutOfBoundsException.
        ViewGroup layout = (ViewGroup) inflater.inflate(viewPagerSingleModel.getLayoutResId(), collection, false);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ViewPagerSingleModel.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ViewPagerSingleModel viewPagerSingleModel = ViewPagerSingleModel.values()[position];
        return mContext.getString(viewPagerSingleModel.getTitleResId());
    }
}
