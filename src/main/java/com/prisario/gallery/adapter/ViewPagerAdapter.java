/*
 * Pages a ViewPager through a list of BaseAlbumPage objects, each attaching its own view to the
 * container when shown and detaching when removed, with titles taken from a parallel list.
 */
package com.prisario.gallery.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.album.BaseAlbumPage;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
    private List pages;
    private List titles;

    public ViewPagerAdapter(List list, List list2) {
        this.pages = list;
        this.titles = list2;
    }

    @Override
    public final int getCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public final int getItemPosition(Object obj) {
        // POSITION_NONE for every page, so notifyDataSetChanged makes the pager rebuild every page
        // instead of keeping the old ones.
        return -2;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        // Titles repeat by modulo when there are fewer titles than pages: with 2 titles, page
        // index 3 gets the title at index 1. A null title list gives empty titles.
        return this.titles != null ? (String) this.titles.get(i % this.titles.size()) : "";
    }

    @Override
    public final Object instantiateItem(View view, int i) {
        BaseAlbumPage baseAlbumPage = (BaseAlbumPage) this.pages.get(i);
        baseAlbumPage.attach((ViewGroup) view);
        return baseAlbumPage;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Matches a view to a page by identity against the page's own view.
        return view == ((BaseAlbumPage) obj).getPageView();
    }

    @Override
    public final void destroyItem(View view, int i, Object obj) {
        ((BaseAlbumPage) this.pages.get(i)).detach();
    }
}
