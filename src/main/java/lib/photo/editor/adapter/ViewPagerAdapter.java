/*
 * Serves a fixed set of ready-made views to a ViewPager, one per page, with the title at the same
 * index as each page's tab text. When the pager asks for a page by index, the adapter adds that
 * very view to the pager and returns it as the page's key. The identity check later matches that
 * key back to its view.
 */
package lib.photo.editor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages made of given views, with their tab titles.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> pages;
    private final List<String> titles;

    /**
     * The lists are kept as given, not copied, and titles needs an entry for every page index.
     */
    public ViewPagerAdapter(List<View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
