/*
 * Owns one full-size ImageView added to the slide layout and a main-thread Handler that reposts a
 * single Runnable. setData copies the non-video items and picks the start index. start shows that
 * picture and schedules nextSlide, which advances, shows and reschedules itself. pause cancels the
 * Runnable and reports the current picture only when a slideshow was running.
 */
package slide;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview's slideshow (written for its callers: the class was not in the tree): the pictures
 * of the list one after another on the slide layout, every slide-time seconds (the setting of
 * SettingActivity), looping; videos are skipped. A pause hides the layout and hands the picture
 * shown back to the preview.
 */
public class SlideHelper {
    public interface Callback {
        void onSlideStopped(ImageEntity entity);
    }

    private final BaseActivity activity;
    private final SlideTouchLayout layout;
    private final Callback callback;
    /**
     * Bound to the main looper, so slide changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageEntity> images = new ArrayList<>();
    private final ImageView imageView;
    private int index;
    private boolean running;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 5 pictures, index 4 goes to 0.
            index = (index + 1) % images.size();
            showCurrent();
            // The slide time is read at every post, so a changed setting applies from the next
            // slide on.
            handler.postDelayed(this, SettingsPrefs.getSlideTime() * 1000L);
        }
    };

    public SlideHelper(BaseActivity activity, SlideTouchLayout layout, Callback callback) {
        this.activity = activity;
        this.layout = layout;
        this.callback = callback;
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setData(List<ImageEntity> list, ImageEntity start) {
        images.clear();
        for (ImageEntity entity : list) {
            if (!entity.isVideo()) {
                images.add(entity);
            }
        }
        // indexOf gives -1 when start was filtered out as a video or is absent, and max turns that
        // into the first picture.
        index = Math.max(0, images.indexOf(start));
    }

    public void start() {
        // With no pictures, start shows nothing and leaves running false, so a later pause reports
        // nothing.
        if (images.isEmpty()) {
            return;
        }
        running = true;
        layout.setVisibility(View.VISIBLE);
        showCurrent();
        // Removing first keeps a repeated start from running two chains, which would change slides
        // twice as often.
        handler.removeCallbacks(nextSlide);
        handler.postDelayed(nextSlide, SettingsPrefs.getSlideTime() * 1000L);
    }

    public void pause() {
        handler.removeCallbacks(nextSlide);
        layout.setVisibility(View.GONE);
        // The layout is hidden on every pause, but the callback fires only once per run.
        if (running) {
            running = false;
            callback.onSlideStopped(images.get(index));
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * After a rotation the picture is laid out again for the new size.
     */
    public void relayout() {
        imageView.requestLayout();
    }

    private void showCurrent() {
        ImageLoader.loadImage(activity, images.get(index), imageView);
        // Every slide, the first included, fades in over 500 ms.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        imageView.startAnimation(fadeIn);
    }
}
