/*
 * Fills each view group that is reported ready with a banner from AdHelper, passing no event
 * listener.
 */
package com.prisario.gallery.ads;

import android.view.ViewGroup;

import com.prisario.photoeditor.model.ViewGroupCallback;

final class BannerCallback implements ViewGroupCallback
{
    @Override
    public final void onViewGroupReady(ViewGroup viewgroup)
    {
        AdHelper.showBanner(viewgroup, null);
    }
}
