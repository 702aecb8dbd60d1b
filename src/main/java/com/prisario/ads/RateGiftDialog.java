/*
 * Rating dialog opened by showAdOrRateDialog, with a suggested gift added from the third showing
 * onward. The star row reports a rating: a low one shows a hint and keeps the dialog open, a high
 * one opens the app's Play Store page and finishes the flow. Closing tries an exit interstitial
 * when back-press ads are enabled, otherwise it runs the callback. The strategy given at creation
 * is kept so it can be handed back to AdManager on close, and a static field tracks the open
 * dialog so AdManager.dismissAllDialogs can close it.
 */
package com.prisario.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ad.strategy.TrafficStrategy;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallConfig;
import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.loader.ImageLoader;
import com.lb.library.ScreenUtils;

import java.util.List;
import image.photoedit.photogallery.R;

/**
 * 评级对话框
 * 显示次数较多时附带展示推荐的礼物
 */
public final class RateGiftDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RatingListener {
    /**
     * The dialog currently open, cleared by dismissCurrent and onDismiss.
     */
    private static RateGiftDialog current;
    private TrafficStrategy loader;
    private Activity activity;
    private Runnable onFinish;
    private boolean alternateLayout;

    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            current = null;
        }
    }

    /**
     * 显示评星对话框
     *
     * @param loader   加载的广告
     * @param activity 当前的上下文
     * @param callback 完成后的操作
     */
    public static void showRateDialog(TrafficStrategy loader, Activity activity, Runnable callback) {
        // For a missing or finishing activity no dialog is shown and the callback is not run.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        current = new RateGiftDialog(loader, activity, callback);
        current.show();
    }

    private RateGiftDialog(TrafficStrategy loader, Activity activity, Runnable callback) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.loader = loader;
        this.onFinish = callback;
        this.activity = activity;
        // setLoader(null) is used only to reach the config, but it also drops any strategy that
        // was set and not yet consumed.
        this.alternateLayout = AdManager.setLoader(null).getConfig().getAutoLoad();
        setContentView(alternateLayout ? R.layout.rate_dialog_alternate : R.layout.rate_dialog);

        // The count rises on every construction, so the gift entry appears from the third showing
        // on: counts 1 and 2 skip it, 3 and later show it.
        int showCount = RateStatistics.getInstance().getShowCount() + 1;
        RateStatistics.getInstance().setShowCount(showCount);
        if (showCount > 2) {
            showGiftEntry();
        }

        ViewGroup starContainer = (ViewGroup) findViewById(R.id.rateStars);
        new RatingStarsController(starContainer, alternateLayout).setListener(this);
        View close = findViewById(R.id.rateClose);
        close.setOnClickListener(this);
        setOnDismissListener(this);
    }


    private void showGiftEntry() {
        GiftDataSource dataSource = AppWallManager.getInstance().getGiftDataSource();
        if (dataSource == null) {
            return;
        }
        // An empty filtered list leaves the dialog without a gift entry.
        List gifts = dataSource.filterGifts(new GiftEntityFilter(this));
        if (gifts.isEmpty()) {
            return;
        }
        // A first gift with rating 0 is moved to the end of the list, so it is tried last.
        if (((GiftEntity) gifts.get(0)).getRating() == 0) {
            gifts.add(gifts.remove(0));
        }

        SharedPreferences preferences = dataSource.getPreferences();
        GiftEntity largestShowGift = null;
        int largestShowCount = -1;
        // Picks the first gift whose stored count is 0, not a multiple of 3, or below the previous
        // gift's count. Example: counts 3, 6, 2 pass over 3 and 6 and pick the gift with 2; counts
        // 3, 3 pick neither and fall back to the first.
        for (Object object : gifts) {
            String key = "preference_rate_show_" + ((GiftEntity) object).getId();
            int showCount = preferences.getInt(key, 0);

            if (showCount == 0 || showCount % 3 != 0 || (largestShowCount != -1 && showCount < largestShowCount)) {
                largestShowGift = (GiftEntity) object;
                break;
            }
            largestShowCount = showCount;
        }

        if (largestShowGift == null) {
            largestShowGift = (GiftEntity) gifts.get(0);
        }

        String key = "preference_rate_show_" + largestShowGift.getId();
        // The chosen gift's show count is raised by one, which shifts the choice on later
        // showings.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
        View root = null;
        ViewStub viewStub = (ViewStub) findViewById(R.id.giftStub);
        // Once inflated, the stub leaves the hierarchy, so a later call looks up the already
        // inflated gift layout instead.
        if (viewStub == null || viewStub.getParent() == null) {
            root = findViewById(R.id.giftLayout);
        } else {
            root = viewStub.inflate();
        }

        if (root == null) {
            return;
        }

        ImageView imageView = (ImageView) root.findViewById(R.id.giftIcon);
        TextView feature = (TextView) root.findViewById(R.id.giftTitle);
        TextView title = (TextView) root.findViewById(R.id.giftDescription);
        ImageLoader.load(imageView, largestShowGift.getIconUrl());
        feature.setText(largestShowGift.getTitle());
        title.setText(largestShowGift.getDescription());
        // The tag lets onClick tell the gift view apart from the close button.
        root.setTag(largestShowGift);
        root.setOnClickListener(this);
    }

    @Override
    public final void onRatingSelected(int rating) {
        // Any star click marks the app as rated. rating is the zero-based star index, so the first
        // three stars (0 to 2) show the hint and only the fourth and fifth open the store.
        RateStatistics.getInstance().markRated();
        if (rating < 3) {
            findViewById(R.id.rateLowHint).setVisibility(View.VISIBLE);
        } else {
            AppWallConfig.openUrl(getContext(), "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
            dismissCurrent();
            onFinish.run();
        }
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the exit ad; if that ad shows, its listener runs onFinish
        // later, so returning here keeps the callback from running twice.
        if (R.id.rateClose == view.getId()) {
            dismissCurrent();
            if (AdManager.setLoader(loader).getConfig().getBackPressAdEnabled()) {
                // The kept strategy is set again right before showExitInterstitial, which consumes
                // it.
                if (AdManager.setLoader(loader).showExitInterstitial(activity, onFinish)) {
                    return;
                }
            }
            onFinish.run();
        } else if (view.getTag() != null && (view.getTag() instanceof GiftEntity)) {
            GiftEntity gift = (GiftEntity) view.getTag();
            AppWallManager.getInstance().openGift(gift);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dlg) {
        current = null;
    }

    @Override
    public final void show() {
        // Window settings are applied after super.show(): width comes from ScreenUtils, -2 is
        // WRAP_CONTENT, the background is dimmed by half, and the layout-specific background
        // drawable replaces the transparent one.
        super.show();
        if (getWindow() != null) {
            Window win = getWindow();
            win.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ScreenUtils.getDialogWidth(getContext());
            lp.height = -2;
            lp.horizontalMargin = 0;
            lp.dimAmount = 0.5f;
            win.setAttributes(lp);
            win.setBackgroundDrawableResource(alternateLayout ? R.drawable.rate_background_alternate : R.drawable.rate_background);
        }
    }
}
