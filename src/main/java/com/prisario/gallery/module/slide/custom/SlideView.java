/*
 * Runs a slideshow with two full-size ImageViews stacked in this layout, the one at position 0 of
 * views being the image on show. startSlide loads the next two images and, a second later,
 * startAnimations plays an out animation on the front view and an in animation on the back one.
 * When the in animation ends, advanceSlide moves the front view to the back, loads the next image
 * into it and schedules the next transition a second later, so the cycle continues until stopSlide
 * clears running. Images are taken in order from index, wrapping to the start of the list.
 */
package com.prisario.gallery.module.slide.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.prisario.gallery.imageload.ImageLoader;

import com.prisario.gallery.actions.SettingsPrefs;

import r5.FadeInAnimation;
import r5.FadeOutAnimation;
import r5.ScaleInAnimation;
import r5.ScaleOutAnimation;

import image.photoedit.photogallery.R;

public class SlideView extends RelativeLayout implements Animation.AnimationListener {

    /**
     * 记录上一次动画开始时间
     */
    private long animationStartTime = 0;

    /**
     * 显示的图片列表
     */
    private List entities;

    /**
     * 显示的图片总数量
     */
    private int size;
    /**
     * 显示的图片索引
     */
    private int index;

    /**
     * 显示图片的ImageView列表
     */
    private List views;

    /**
     * 切换图片动画
     */
    private Animation inAnimation, outAnimation;

    /**
     * 动画类型 随机或者指定类型
     */
    private int animationType;

    /**
     * 动画切换列表
     */
    private List inAnimations, outAnimations;

    /**
     * 当前播放的动画index
     */
    private int animationIndex;

    /**
     * 是否正在播放
     */
    private boolean running;

    private Random random;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the images to show and the index of the first one. A negative index starts at 0.
     */
    public void setImages(List images, int startIndex) {
        entities = images;
        // size is taken once here, so later changes to the list are not reflected until setImages
        // is called again.
        size = images.size();
        index = startIndex < 0 ? 0 : startIndex;
    }

    /**
     * Shows the view with the first image and starts the transitions after one second. The two
     * ImageViews are created on the first start.
     */
    public void startSlide() {
        if (views == null) {
            views = new ArrayList();
            for (int i = 0; i < 2; i++) {
                ImageView imageView = new ImageView(getContext());
                addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                views.add(imageView);
            }
        }
        running = true;
        setVisibility(VISIBLE);
        ImageView first = (ImageView) views.get(0);
        first.clearAnimation();
        // The first image shows at once while the second is loaded invisible behind it;
        // onAnimationStart makes it visible when its in animation begins.
        first.setAlpha(1f);
        showNextImage(first);
        ImageView second = (ImageView) views.get(1);
        second.clearAnimation();
        second.setAlpha(0f);
        showNextImage(second);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 1000);
    }

    /**
     * Stops the transitions and hides the view.
     */
    public void stopSlide() {
        running = false;
        if (views != null) {
            for (Object view : views) {
                ((ImageView) view).clearAnimation();
            }
        }
        setVisibility(GONE);
    }

    /**
     * The image in the front slot: two images are loaded ahead of index, so it is the one at
     * index - 2, wrapped to the list size.
     */
    public ImageEntity getCurrentImage() {
        if (entities == null || size == 0) {
            return null;
        }
        // Example: with 5 images and index 1 after a wrap, ((1 - 2) % 5 + 5) % 5 = 4, so image 4
        // is in front; the double modulo keeps the result non-negative.
        return (ImageEntity) entities.get(((index - 2) % size + size) % size);
    }

    private void advanceSlide() {
        ImageView imageView = ((ImageView) views.get(0));
        // The outgoing view is hidden and moved to the end, so the view that just animated in
        // becomes position 0 and the hidden one is loaded with the next image to come in.
        imageView.setAlpha(0f);
        imageView.clearAnimation();
        views.remove(imageView);
        views.add(imageView); // 添加到最后，保证第一个索引不再处理动画
        showNextImage(imageView);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 1000);
    }

    private void startAnimations() {
        // A transition posted before stopSlide ends here because running is false.
        if (!running) return;

        ImageView outView = ((ImageView) views.get(0));
        outView.setAlpha(1f);
        outView.clearAnimation();

        ImageView inView = (ImageView) views.get(1);
        inView.clearAnimation();
        // 随机切换动画缓存执行的动画
        chooseRandomAnimation();
        // The index is picked before either getter is called, so the in and out animations of one
        // transition come from the same pair.
        outView.startAnimation(getOutAnimation());
        inView.startAnimation(getInAnimation());
    }

    // 动画类型为随机时，随机选择本次执行的缓存动画
    private void chooseRandomAnimation() {
        if (animationType != 0) {
            return;
        }
        if (random == null) {
            random = new Random();
        }
        // Picks one of the five cached pairs, 0 to 4.
        animationIndex = random.nextInt(5);
    }

    // 显示下一张图片
    private void showNextImage(ImageView imageView) {
        // Wraps at size before reading, so after the last image the next one shown is image 0;
        // index always ends one past the image just loaded.
        if (index >= size) {
            index = 0;
        }
        ImageEntity entity = (ImageEntity) entities.get(index);
        ImageLoader.loadImage(getContext(), entity, imageView);
        index++;
    }

    /**
     * Only in animations carry this listener, so these callbacks run once per transition.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        animationStartTime = System.currentTimeMillis();
        ((ImageView) views.get(1)).setAlpha(1f);
    }

    /**
     * Type 0 builds all five in animations once and returns the one at animationIndex; types 1 to
     * 5 build a single fixed animation, and any other value falls back to entertypeone. The
     * duration, slide time in seconds times 1000, is read only when an animation is built, so
     * later setting changes do not apply to cached ones.
     */
    public Animation getInAnimation() {
        if (animationType == 0) {
            if (inAnimations == null) {
                inAnimations = new ArrayList<>();
                long animationDuration = 1000L * SettingsPrefs.getSlideTime();
                inAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.entertypeone));
                inAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.entertypetwo));
                inAnimations.add(new ScaleInAnimation());
                inAnimations.add(new ScaleOutAnimation());
                inAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.entertypefive));

                for (Animation anim : (List<Animation>) inAnimations) {
                    anim.setDuration(animationDuration);
                    anim.setAnimationListener(this);
                }
            }
            return (Animation) inAnimations.get(animationIndex);
        } else if (inAnimation == null) {
            switch (animationType) {
                case 1:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.entertypeone);
                    break;
                case 2:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.entertypetwo);
                    break;
                case 3:
                    inAnimation = new ScaleInAnimation();
                    break;
                case 4:
                    inAnimation = new ScaleOutAnimation();
                    break;
                case 5:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.entertypefive);
                    break;
                default:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.entertypeone);
                    break;
            }
            inAnimation.setDuration(1000L * SettingsPrefs.getSlideTime());
            inAnimation.setAnimationListener(this);
        }
        return inAnimation;
    }

    /**
     * Mirrors getInAnimation with the exit animations at the same positions, but registers no
     * listener, so the end of an out animation does not advance the slide.
     */
    public Animation getOutAnimation() {
        if (animationType == 0) {
            if (outAnimations == null) {
                outAnimations = new ArrayList<>();
                long animationDuration = 1000L * SettingsPrefs.getSlideTime();
                outAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.exittypeone));
                outAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.exittypetwo));
                outAnimations.add(new FadeInAnimation());
                outAnimations.add(new FadeOutAnimation());
                outAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.exittypefive));
                for (Animation anim : (List<Animation>) outAnimations) {
                    anim.setDuration(animationDuration);
                }
            }
            return (Animation) outAnimations.get(animationIndex);
        } else if (outAnimation == null) {
            switch (animationType) {
                case 1:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exittypeone);
                    break;
                case 2:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exittypetwo);
                    break;
                case 3:
                    outAnimation = new FadeInAnimation();
                    break;
                case 4:
                    outAnimation = new FadeOutAnimation();
                    break;
                case 5:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exittypefive);
                    break;
                default:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exittypeone);
                    break;
            }
            outAnimation.setDuration(1000L * SettingsPrefs.getSlideTime());
        }
        return outAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished in animation moves the show one image on.
        advanceSlide();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
