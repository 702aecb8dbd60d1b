/*
 * Drives a full-size picture pager found in the activity's layout. show copies a list, rebuilds
 * every page and jumps to a position, while a page listener keeps the "N/COUNT" title current as
 * the user swipes. Each page is a new ImageView that Glide loads from the path the subclass's
 * function gives. hide only hides the pager, and the list stays until the next show.
 */
package lib.photo.editor.preview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import image.photoedit.photogallery.R;

/**
 * A photo picker's full-size preview (this picker's PhotoPreviewHelper, the collage picker's
 * ImagePreviewController): a pager over a list of pictures (the layout's preview_pager), titled
 * "N/COUNT" on the picker's title bar (title).
 */
public abstract class PickerPreview<T> extends PagerAdapter {
    private final Activity activity;
    private final Function<T, String> path;
    private final Consumer<String> title;
    private final ViewPager pager;
    private List<T> photos = new ArrayList<>();

    /**
     * The layout must hold preview_pager; the adapter is set here with an empty list, before any
     * show.
     */
    protected PickerPreview(Activity activity, Function<T, String> path, Consumer<String> title) {
        this.activity = activity;
        this.path = path;
        this.title = title;
        pager = activity.findViewById(R.id.preview_pager);
        pager.setAdapter(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This reads the photos field, so after a later show the count is that of the new
                // list; page 3 of 7 reads "4/7".
                title.accept((position + 1) + "/" + photos.size());
            }
        });
    }

    public void show(List<? extends T> photos, int position) {
        this.photos = new ArrayList<>(photos);
        notifyDataSetChanged();
        pager.setVisibility(View.VISIBLE);
        // Moves without animation; the position should lie within the list.
        pager.setCurrentItem(position, false);
        // The title is also set here, because the page listener does not fire when the position is
        // already current.
        title.accept((position + 1) + "/" + this.photos.size());
    }

    public void hide() {
        pager.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return pager.getVisibility() == View.VISIBLE;
    }

    /**
     * Throws when the list is empty, since the pager's index then points at nothing.
     */
    protected T current() {
        return photos.get(pager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone after notifyDataSetChanged, so show rebuilds all pages and no
        // image from the previous list stays.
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
        Glide.with(activity).load(path.apply(photos.get(position))).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
