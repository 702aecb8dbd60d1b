/*
 * Pages through a fixed list of views, each titled from a parallel list of titles. Each view is
 * itself the page key, so instantiateItem adds the same view to the pager and isViewFromObject
 * compares by identity.
 */
package a5;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over fixed page views with a tab title each (written for its callers: the class was not
 * in the tree).
 */
public class TabPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;
    /**
     * The title at position n names page n, so this list must be at least as long as the views
     * list.
     */
    private final List<?> titles;

    public TabPagerAdapter(List<? extends View> views, List<?> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // String.valueOf accepts titles of any type and turns a null title into the text "null".
        return String.valueOf(titles.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view is added again each time the pager creates the page, and destroyItem removes
        // it, so no view is ever attached twice.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the right test.
        return view == object;
    }
}
