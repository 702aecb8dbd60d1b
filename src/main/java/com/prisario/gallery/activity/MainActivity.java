/*
 * Hosts the gallery's main screen and keeps one BaseAlbumPage at a time attached to the main
 * container, for photos, albums or the privacy area, chosen from the stored type. The current page
 * supplies the selection toolbar, the bottom menu and the popup content, which switchPage and
 * onClick place into the activity's containers. Back is offered to the page first; only when it is
 * not consumed does the exit ad or rate dialog run. onCreate registers the EventBus, the
 * data-change receiver and the scanner observer, while onDestroy unregisters the bus and observer
 * and dismisses ad dialogs.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.ads.AdManager;
import com.prisario.ad.strategy.OrderTrafficStrategy;
import com.prisario.ad.strategy.TrafficStrategy;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.ads.AdHelper;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.dialog.MainTypeMenu;
import com.prisario.gallery.dialog.PicturePopupMenu;
import com.prisario.gallery.album.AlbumPage;
import com.prisario.gallery.album.AlbumPopupHolder;
import com.prisario.gallery.album.BaseAlbumPage;
import com.prisario.gallery.album.PhotoOperationPage;
import com.prisario.gallery.album.PopupContainer;
import com.prisario.gallery.album.PrivacyLockPopup;
import com.prisario.gallery.album.PrivateMenuPopup;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.ShowEvent;
import com.prisario.gallery.module.event.SelectAllEvent;
import com.prisario.gallery.receiver.DataChangeReceiver;

import image.photoedit.photogallery.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private BaseAlbumPage contentPage;
    private TextView titleText;

    private ViewFlipper titleSwitcher;
    ViewGroup mainContainer;
    ViewGroup bottomContainer;
    private ViewGroup operationContainer;

    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * Only a PopupContainer page accepts a replacement popup; for any other page type the call
     * does nothing.
     */
    public final void setContentPage(BaseAlbumPage albumPage) {
        if (this.contentPage instanceof PopupContainer) {
            ((PopupContainer) this.contentPage).setPopup(albumPage);
        }
    }

    /**
     * true enters selection mode: the page's operation view replaces the toolbar row, the title
     * flipper moves to it, and the page's bottom view is swapped in and slid up. false flips the
     * title back and starts the slide-out without removing the views here.
     */
    public final void switchPage(boolean z) {
        if (z) {
            View layoutOperation = this.contentPage.getOperationView();
            this.operationContainer.removeAllViews();
            this.operationContainer.addView(layoutOperation);
            this.titleSwitcher.showNext();
            layoutOperation = this.contentPage.getBottomView();
            this.bottomContainer.removeAllViews();
            this.bottomContainer.addView(layoutOperation);
            this.bottomContainer.clearAnimation();
            this.bottomContainer.setVisibility(View.VISIBLE);
            this.bottomContainer.startAnimation(this.slideInAnim);
            return;
        }
        this.titleSwitcher.showPrevious();
        this.bottomContainer.clearAnimation();
        this.bottomContainer.startAnimation(this.slideOutAnim);
    }

    /**
     * The current page is detached before the next is built, so only one page is attached to
     * mainContainer. Category 1 picks AlbumPage or AlbumPopupHolder by the album view setting, 2
     * builds the privacy container with the menu or the lock popup, and any other value falls back
     * to the photo page.
     */
    public final void showType(int category) {
        if (this.contentPage != null) {
            this.contentPage.detach();
        }
        switch (category) {
            case 1:
                SettingsPrefs.getInstance();
                if (SettingsPrefs.isAlbumViewAs()) {
                    this.contentPage = new AlbumPage(this);
                } else {
                    this.contentPage = new AlbumPopupHolder(this);
                }
                this.titleText.setText(R.string.album);
                break;
            case 2:
                this.contentPage = new PopupContainer(this);
                // 显示PrivacyFolder界面
                if (GalleryConfig.showPrivate) {
                    ((PopupContainer) this.contentPage).setPopup(new PrivateMenuPopup(this));
                } else {
                    ((PopupContainer) this.contentPage).setPopup(new PrivacyLockPopup(this, 2));
                }
                this.titleText.setText(R.string.privacy);
                break;
            default:
                this.titleText.setText(R.string.picture);
                this.contentPage = new PhotoOperationPage(this);
                break;
        }
        this.contentPage.attach(this.mainContainer);
    }

    public void handleMenuClicked(View view) {
        new MainTypeMenu(this).show(view);
    }

    /**
     * Requests 2 and 3 rescan only on RESULT_OK and request 1 rescans whatever the result; request
     * 6 goes to the page's back handling and is ignored when no page exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK) {
            ImageScanner.getInstance().rescanAsync();
        } else if (requestCode == 1) {
            ImageScanner.getInstance().rescanAsync();
        } else if (requestCode == 6 && this.contentPage != null) {
            this.contentPage.onBackPressed();
        }
    }

    /**
     * A true return from the page means it handled back. Otherwise the exit interstitial, with one
     * extra ad site added, is requested through showAdOrRateDialog with a MainAppInitTask passed
     * along.
     */
    @Override
    public void onBackPressed() {
        if (this.contentPage == null || !this.contentPage.onBackPressed()) {
            MainAppInitTask mainAppInitTask = new MainAppInitTask(this);
            AdManager.setLoader(new OrderTrafficStrategy().setMainSite("ADMOB_INTERSTITIAL_EXIT").addAdSite("ADMOB_INTERSTITIAL_EXITEXTRA", 1)).showAdOrRateDialog(this, mainAppInitTask);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_main_iv_camera:
                requestCameraPermission();
                return;
            case R.id.image_main_iv_function_pup:
                PicturePopupMenu popupMenu = new PicturePopupMenu(this);
                // The popup content comes from the current page, so the menu items differ from
                // page to page.
                popupMenu.show(view, this.contentPage.getPopupView(popupMenu));
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventBus.getInstance().post(ConfigChangeEvent.create());
    }

    /**
     * A null bundle means a fresh start rather than a recreation from saved state, so ad setup,
     * preloading and the opening interstitial run only then.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        EventBus.getInstance().register(this);
        DataChangeReceiver.register(this);
        ((MyApplication) getApplication()).registerActivity(this);
        ImageScanner.getInstance().registerObserver(getApplicationContext());
        adjustActionBarMargin();

        this.titleSwitcher = (ViewFlipper) findViewById(R.id.title_switcher);
        this.operationContainer = (ViewGroup) this.titleSwitcher.findViewById(R.id.main_operation);
        this.bottomContainer = (ViewGroup) findViewById(R.id.main_bottom);
        this.titleText = (TextView) findViewById(R.id.type_title_text);
        this.mainContainer = (ViewGroup) findViewById(R.id.main_container);
        findViewById(R.id.image_main_iv_camera).setOnClickListener(this);
        findViewById(R.id.image_main_iv_function_pup).setOnClickListener(this);
        findViewById(R.id.appwall).setVisibility(View.VISIBLE);

        if (bundle == null) {
            // 初始化广告数据
            AdHelper.initAds(this);
            AdManager.setLoader((TrafficStrategy) null).preloadAd("ADMOB_INTERSTITIAL_MAINEXTRA", "ADMOB_INTERSTITIAL_EXIT", "ADMOB_INTERSTITIAL_EXITEXTRA", "ADMOB_INTERSTITIAL_FEATURE", "ADMOB_INTERSTITIAL_FEATUREEXTRA");
            // The gift wall shows now if the welcome screen chose it over its interstitial, or if
            // gifts are there and no interstitial opened.
            AdHelper.showInterstitial(this);
        }

        SettingsPrefs.getInstance();
        // The stored type picks the first page; this must follow the view lookups, since showType
        // writes titleText and attaches to mainContainer.
        showType(SettingsPrefs.getType());

        // switchPage uses these animations and their listeners, so it depends on onCreate having
        // run past this point.
        this.slideInAnim = AnimationUtils.loadAnimation(this, R.anim.popup_anim_in);
        this.slideInAnim.setAnimationListener(new MainTitleShowListener(this));
        this.slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.popup_anim_out);
        this.slideOutAnim.setAnimationListener(new MainToolbarHideListener(this));
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        ImageScanner.getInstance().unregisterObserver(getApplicationContext());
        AdManager.setLoader((TrafficStrategy) null).dismissAllDialogs();
        super.onDestroy();
    }

    /**
     * After a password is set the privacy lock popup is installed, which takes effect only when
     * the current page is a PopupContainer.
     */
    @Subscribe
    public void onPasswordAndAnswerSet(PasswordSetEvent passwordSetEvent) {
        setContentPage(new PrivacyLockPopup(this, 2));
    }

    /**
     * Each resume, including the first, broadcasts a ShowEvent to the registered subscribers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().post(ShowEvent.create());
    }

    /**
     * This event rebuilds the page as type 1, which rereads the album view setting and picks
     * AlbumPage or AlbumPopupHolder again.
     */
    @Subscribe
    public void onViewAsChange(SelectAllEvent viewAsChangeEvent) {
        showType(1);
    }
}
