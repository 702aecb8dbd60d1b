package com.prisario.gallery.view.viewpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The collage picker's full-size preview: a pager over a list of photos (the layout's
 * preview_pager), titled "N/COUNT" on the picker's title bar.
 */
public class ImagePreviewController extends PagerAdapter {
    private final CollageSelectActivity activity;
    private final ViewPager pager;
    private List<ImageEntity> images = new ArrayList<>();

    public ImagePreviewController(CollageSelectActivity activity) {
        this.activity = activity;
        pager = activity.findViewById(R.id.preview_pager);
        pager.setAdapter(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                activity.setTitleText((position + 1) + "/" + images.size());
            }
        });
    }

    public void show(List images, int position) {
        this.images = new ArrayList<ImageEntity>(images);
        notifyDataSetChanged();
        pager.setVisibility(View.VISIBLE);
        pager.setCurrentItem(position, false);
        activity.setTitleText((position + 1) + "/" + this.images.size());
    }

    public void hide() {
        pager.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return pager.getVisibility() == View.VISIBLE;
    }

    public ImageEntity getCurrentEntity() {
        return images.get(pager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(images.get(position).getPath()).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
