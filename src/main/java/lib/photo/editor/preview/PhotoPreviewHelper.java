package lib.photo.editor.preview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The picker's full-size preview: a pager over the grid's pictures (the layout's preview_pager),
 * titled "N/COUNT" on the picker's toolbar.
 */
public class PhotoPreviewHelper extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final Activity activity;
    private final ViewPager pager;
    private List<OriginalPhoto> photos = new ArrayList<>();

    public PhotoPreviewHelper(Activity activity) {
        this.activity = activity;
        pager = activity.findViewById(R.id.preview_pager);
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
    }

    public void show(List<OriginalPhoto> photos, int position) {
        this.photos = new ArrayList<>(photos);
        notifyDataSetChanged();
        pager.setVisibility(View.VISIBLE);
        pager.setCurrentItem(position, false);
        onPageSelected(position);
    }

    public void hide() {
        pager.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return pager.getVisibility() == View.VISIBLE;
    }

    public String getCurrentPath() {
        return photos.get(pager.getCurrentItem()).getPath();
    }

    @Override
    public int getCount() {
        return photos.size();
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
        Glide.with(activity).load(photos.get(position).getPath()).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        ((PictureSelectActivity) activity).setPreviewTitle((position + 1) + "/" + photos.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
