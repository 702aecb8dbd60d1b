/*
 * Shows a details page for one or several gallery items that start hands over through ObjectCache.
 * initView reads the list back from the cache, or wraps a parcelable intent extra when nothing is
 * cached. It closes at once on an empty list and otherwise calls showImageInfo. With more than one
 * item only a count and a total size are shown; with one item the name, dates, address, size,
 * resolution, path, duration and EXIF rows are filled, and rows without data are hidden. A long
 * enough downward fling or the close button leaves the page, and finish plays the same transition
 * pair used on entry.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ExifInfo;
import com.lb.library.AndroidUtil;

import x4.PathUtils;
import com.lb.library.ScreenUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.prisario.gallery.actions.ObjectCache;
import locale.LocaleUtil;
import com.prisario.gallery.actions.DateFormatUtils;

import image.photoedit.photogallery.R;

public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * Built in initView and fed every touch by dispatchTouchEvent, so it has to exist before
     * touches arrive.
     */
    public GestureDetector gestureDetector;

    /**
     * Makes one of two layouts visible depending on the list size and fills it. photoSize and view
     * are shared by both branches: the final setText writes the total size in the multi case and
     * the exposure time in the single case.
     */
    private void showImageInfo(List list) {
        try {
            String photoSize;
            TextView view;
            // A list of exactly one item takes the single branch; initView already closes the page
            // on an empty list.
            if (list.size() > 1) {
                findViewById(R.id.detail_multi_layout).setVisibility(View.VISIBLE);
                long allSize = 0L;
                // Sums every item's size inside the for header. For example, items of 1,000,000
                // and 3,000,000 bytes give 4,000,000, which is then formatted and upper-cased.
                for (Iterator iterator = list.iterator(); iterator.hasNext(); allSize += ((ImageEntity) iterator.next()).getSize()) ;
                photoSize = Formatter.formatFileSize(this, allSize).toUpperCase();
                ((TextView) findViewById(R.id.detail_multi_count)).setText(getString(R.string.detail_selected_count, new Object[]{Integer.valueOf(list.size())}));
                view = (TextView) findViewById(R.id.detail_multi_size);
            } else {
                findViewById(R.id.detail_single_layout).setVisibility(View.VISIBLE);
                ImageEntity imgEntity = (ImageEntity) list.get(0);
                photoSize = Formatter.formatFileSize(this, imgEntity.getSize()).toUpperCase();
                String imgPath = imgEntity.getPath();
                TextView name = (TextView) findViewById(R.id.detail_name);
                // When isPrivate() is true, as in DetailPrivacyActivity, the stored file name goes
                // through CryptoUtil.decrypt before display; otherwise the plain file name from
                // the path is shown.
                name.setText(isPrivate() ? com.lb.library.CryptoUtil.decrypt(PathUtils.getFileName(imgPath)) : PathUtils.getFileName(imgEntity.getPath()));
                ((TextView) findViewById(R.id.detail_modified)).setText(LocaleUtil.formatDate(new File(imgEntity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(R.id.detail_date)).setText(LocaleUtil.formatDate(imgEntity.getLastModify(), "yyyy-MM-dd HH:mm"));
                // The address row is hidden for a null or empty address and for the literal value
                // unknow_address.
                if (!TextUtils.isEmpty(imgEntity.getAddress()) && !imgEntity.getAddress().equals("unknow_address")) {
                    ((TextView) findViewById(R.id.detail_address)).setText(imgEntity.getAddress());
                } else {
                    findViewById(R.id.detail_address_layout).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.detail_size)).setText(photoSize);
                int imgWidth = imgEntity.getWidth();
                int imgHeight = imgEntity.getHeight();
                // Megapixels are width times height divided by a million, with one decimal. For
                // example, 4000 x 3000 gives 12,000,000 and shows 12.0, followed by the raw width
                // and height.
                NumberFormat format = new DecimalFormat("0.0");

                ((TextView) findViewById(R.id.detail_resolution)).setText(this.getString(R.string.detail_resolution_format, new Object[]{format.format((float) (imgWidth * imgHeight) / 1000.0F / 1000.0F), Integer.valueOf(imgWidth), Integer.valueOf(imgHeight)}));
                // The resolution text is still set first; a zero width or height only hides the
                // row afterwards.
                if (imgWidth == 0 || imgHeight == 0) {
                    findViewById(R.id.detail_resolution_layout).setVisibility(View.GONE);
                }
                // An entity holds no title of its own: getTitle is its place, which the address row shows.
                findViewById(R.id.detail_title_layout).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.detail_path)).setText(imgEntity.getPath());
                // A zero duration hides the duration row; any other value is shown through
                // DateFormatUtils.formatDuration.
                if (imgEntity.getDuration() == 0) {
                    findViewById(R.id.detail_duration_layout).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.detail_duration)).setText(DateFormatUtils.formatDuration(imgEntity.getDuration()));
                }

                // EXIF is read from the file at the item's path. Make is hidden when it is null or
                // empty, while the other EXIF rows are hidden only on null.
                ExifInfo imageExif = ExifInfo.parseExif(imgPath);
                if (!TextUtils.isEmpty(imageExif.getMake())) {
                    ((TextView) findViewById(R.id.detail_make)).setText(imageExif.getMake());
                } else {
                    findViewById(R.id.detail_make_layout).setVisibility(View.GONE);
                }
                if (imageExif.getModel() != null) {
                    ((TextView) findViewById(R.id.detail_model)).setText(imageExif.getModel());
                } else {
                    findViewById(R.id.detail_model_layout).setVisibility(View.GONE);

                }
                if (imageExif.getFNumber() != null) {
                    ((TextView) findViewById(R.id.detail_aperture)).setText(imageExif.getFNumber());
                } else {
                    findViewById(R.id.detail_aperture_layout).setVisibility(View.GONE);
                }
                if (imageExif.getFocalLength() != null) {
                    ((TextView) findViewById(R.id.detail_focal_length)).setText(imageExif.getFocalLength());
                } else {
                    findViewById(R.id.detail_focal_length_layout).setVisibility(View.GONE);
                }
                // getFlashText and getWhiteBalanceText are each called twice, once to test and
                // once to display.
                if (imageExif.getFlashText(this) != null) {
                    ((TextView) findViewById(R.id.detail_flash)).setText(imageExif.getFlashText(this));
                } else {
                    findViewById(R.id.detail_flash_layout).setVisibility(View.GONE);
                }
                if (imageExif.getWhiteBalanceText(this) != null) {
                    ((TextView) findViewById(R.id.detail_white_balance)).setText(imageExif.getWhiteBalanceText(this));
                } else {
                    findViewById(R.id.detail_white_balance_layout).setVisibility(View.GONE);
                }
                // Returning here skips the shared setText at the end; every other single-item row
                // was already filled above.
                if (imageExif.getExposureTimeText() == null) {
                    findViewById(R.id.detail_exposure_time_layout).setVisibility(View.GONE);
                    return;
                }
                // In the single branch photoSize is reused to carry the exposure text into the
                // shared setText.
                view = (TextView) findViewById(R.id.detail_exposure_time);
                photoSize = imageExif.getExposureTimeText();
            }
            view.setText(photoSize);
        } catch (Exception e4) {
            // An exception stops the filling and is only logged; rows filled before it keep their
            // values.
            e4.printStackTrace();
        }
    }


    /**
     * The list is parked in ObjectCache under preview_detail rather than put in the intent;
     * initView reads it back with the same key.
     */
    public static void start(BaseActivity baseActivity, List<ImageEntity> list) {
        Intent intent = new Intent(baseActivity, DetailActivity.class);
        ObjectCache.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }


    @Override
    protected void initView(View view, Bundle bundle) {
        overridePendingTransition(R.anim.detail_enter, R.anim.detail_exit);
        findViewById(R.id.detail_close).setOnClickListener(this);
        // When nothing is cached, a single parcelable extra under the same key is wrapped in a
        // one-item list.
        List<ImageEntity> imageEntityList = (List<ImageEntity>) ObjectCache.getOrRemove("preview_detail", false);
        if (imageEntityList == null) {
            imageEntityList = new ArrayList<>();
            imageEntityList.add((ImageEntity) getIntent().getParcelableExtra("preview_detail"));

        }
        // An empty cached list leaves nothing to show, so the page closes before the gesture
        // detector is built.
        if (imageEntityList.isEmpty()) {
            finish();
            return;
        }
        showImageInfo(imageEntityList);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Swiping down by a fifth of the screen height closes the page
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
                // rawY is the vertical distance from the fling's first touch to its last, positive
                // when moving down. With a screen height of 2000 the threshold is 400, so a drag
                // from y 300 to y 750 (450) closes the page; an upward fling is negative and never
                // closes it.
                double rawY = Math.round(motionEvent2.getRawY() - motionEvent.getRawY());
                int screenHeight = ScreenUtils.getScreenHeight(DetailActivity.this);
                Double.isNaN(screenHeight);
                if (rawY >= screenHeight * 0.2d) {
                    DetailActivity.this.finish();
                }
                // Returning false leaves the fling unconsumed, so normal touch handling continues.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees each touch before the views do, so a fling over a child view that
        // consumes touches still counts.
        gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // The same enter/exit pair as in initView is applied when leaving.
        overridePendingTransition(R.anim.detail_enter, R.anim.detail_exit);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_close) {
            // Only the close button has this listener, so other ids fall through.
            AndroidUtil.end(this);
        }
    }
}
