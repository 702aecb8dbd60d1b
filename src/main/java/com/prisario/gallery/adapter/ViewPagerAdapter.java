package com.prisario.gallery.adapter;

import android.support.v4.view.ad;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.album.BaseAlbumPage;

import java.util.List;

public final class ViewPagerAdapter extends ad {
    private List pages;
    private List titles;

    public ViewPagerAdapter(List list, List list2) {
        this.pages = list;
        this.titles = list2;
    }

    @Override
    public final int a() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public final int a(Object obj) {
        // Returning -2 (POSITION_NONE) makes the pager rebuild every page on each data change.
        return -2;
    }

    @Override
    public final CharSequence a(int i) {
        // The modulo reuses titles when there are fewer titles than pages.
        return this.titles != null ? (String) this.titles.get(i % this.titles.size()) : "";
    }

    @Override
    public final Object a(View view, int i) {
        BaseAlbumPage baseAlbumPage = (BaseAlbumPage) this.pages.get(i);
        baseAlbumPage.attach((ViewGroup) view);
        return baseAlbumPage;
    }

    @Override
    public final boolean a(View view, Object obj) {
        // A page matches its container view by identity of its own page view.
        return view == ((BaseAlbumPage) obj).getPageView();
    }

    @Override
    public final void b(View view, int i) {
        ((BaseAlbumPage) this.pages.get(i)).detach();
    }
}
