package com.prisario.photoeditor.puzzle.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.q;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.h_2;
import com.prisario.photoeditor.DimenRes;
import com.prisario.photoeditor.DrawableRes;
import com.prisario.photoeditor.IdRes;
import com.prisario.photoeditor.LayoutRes;
import com.prisario.photoeditor.StringRes;
import com.prisario.photoeditor.model.ListenerHolder;
import com.prisario.photoeditor.puzzle.PuzzleActivityManager;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.puzzle.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.photoview.PhotoView;

import java.io.File;

/**
 * Shows the finished puzzle and offers share targets; the three share arrays are index-aligned and
 * must keep the same length and order.
 */
public class PuzzleShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ShareTargetAdapter adapter;
    String path;
    String[] shareKeys;
    String[] shareLabels;
    int[] shareIcons = {DrawableRes.ic_share_more, DrawableRes.ic_share_save, DrawableRes.ic_share_instagram, DrawableRes.ic_share_whatsapp, DrawableRes.ic_share_facebook, DrawableRes.ic_share_messenger, DrawableRes.ic_share_twitter, DrawableRes.ic_share_gmail};

    static {
        // Runs once when the class loads, before any instance is created.
        q.l();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_puzzle_share);
        // The image file path to show and share; also passed to finishAll when the user goes home.
        this.path = getIntent().getStringExtra("path");
        PhotoView photoView = (PhotoView) findViewById(IdRes.share_photo);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.refresh();
        StickerImageLoader.loadImage(photoView, this.path);
        findViewById(IdRes.share_back).setOnClickListener(this);
        findViewById(IdRes.share_home).setOnClickListener(this);
        // The first two keys are localized labels used as action markers, not package names;
        // ShareTargetHolder tests positions 0 and 1 against them.
        this.shareKeys = new String[]{getString(StringRes.share_more), getString(StringRes.share_save), "com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.google.android.gm"};
        this.shareLabels = new String[]{getString(StringRes.share_more), getString(StringRes.share_save), getString(StringRes.share_instagram), getString(StringRes.share_whatsapp), getString(StringRes.share_facebook), getString(StringRes.share_messenger), getString(StringRes.share_twitter), getString(StringRes.share_gmail)};
        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.share_recycler);
        recyclerView.a(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.m();
        linearLayoutManager.b(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(DimenRes.item_space);
        recyclerView.a(new SpaceItemDecoration(0, dimensionPixelOffset, 0));
        // Vertical padding is half the horizontal one, for example a 16 px spacing gives 16 left
        // and right and 8 top and bottom.
        int halfOffset = dimensionPixelOffset / 2;
        recyclerView.setPadding(dimensionPixelOffset, halfOffset, dimensionPixelOffset, halfOffset);
        this.adapter = new ShareTargetAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(this.adapter);
        // Registered so finishAll can close this screen; unregistered in onDestroy.
        PuzzleActivityManager.register(this);
        if (ListenerHolder.getListener() != null) {
            ListenerHolder.getListener().attachContainer((ViewGroup) findViewById(IdRes.share_container));
        }
    }

    /**
     * On API 24 and up a content URI from the app's FileProvider is used, since plain file URIs
     * cannot be shared across apps there; older versions fall back to a file URI.
     */
    Uri toShareUri(String str) {
        File file = new File(str);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declaration.
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : null;
        return uri == null ? Uri.fromFile(file) : uri;
    }

    @Override
    protected void onDestroy() {
        PuzzleActivityManager.unregister(this);
        h_2.a((Context) this).h();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.share_home) {
            PuzzleActivityManager.finishAll(this.path);
        } else if (view.getId() == IdRes.share_back) {
            onBackPressed();
        }
    }

    public static void start(Context context, String str) {
        Intent intent = new Intent(context, PuzzleShareActivity.class);
        intent.putExtra("path", str);
        context.startActivity(intent);
    }
}
