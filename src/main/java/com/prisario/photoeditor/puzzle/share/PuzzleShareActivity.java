/*
 * Shows the finished image at the path given to start() above a horizontal row of share targets.
 * shareIcons, shareLabels and shareKeys are parallel arrays indexed by row position, and
 * ShareTargetAdapter and ShareTargetHolder read them directly from this activity. toShareUri turns
 * path into a URI the holder can hand to other apps. The activity registers with
 * PuzzleActivityManager on create and unregisters on destroy, and the home button calls
 * PuzzleActivityManager.finishAllActivities with path.
 */
package com.prisario.photoeditor.puzzle.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.ListenerHolder;
import com.prisario.photoeditor.puzzle.PuzzleActivityManager;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.puzzle.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.photoview.PhotoView;

import java.io.File;

public class PuzzleShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ShareTargetAdapter adapter;
    String path;
    /**
     * The first two keys are localized labels, not package names. ShareTargetHolder recognizes
     * those two rows by comparing against shareKeys[0] and shareKeys[1] and treats every other key
     * as a package to send to.
     */
    String[] shareKeys;
    String[] shareLabels;
    /**
     * Must stay in the same order as shareKeys and shareLabels and be at least as long, since the
     * adapter sizes the list by shareKeys.
     */
    int[] shareIcons = {R.drawable.ic_share_more, R.drawable.ic_share_save, R.drawable.ic_share_instagram, R.drawable.ic_share_whatsapp, R.drawable.ic_share_facebook, R.drawable.ic_share_messenger, R.drawable.ic_share_twitter, R.drawable.ic_share_gmail};

    static {
        // Lets vector drawables referenced from resources load through AppCompat on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_puzzle_share);
        this.path = getIntent().getStringExtra("path");
        PhotoView photoView = (PhotoView) findViewById(R.id.share_photo);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.refresh();
        StickerImageLoader.loadImage(photoView, this.path);
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_home).setOnClickListener(this);
        this.shareKeys = new String[]{getString(R.string.share_more), getString(R.string.share_save), "com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.google.android.gm"};
        this.shareLabels = new String[]{getString(R.string.share_more), getString(R.string.share_save), getString(R.string.share_instagram), getString(R.string.share_whatsapp), getString(R.string.share_facebook), getString(R.string.share_messenger), getString(R.string.share_twitter), getString(R.string.share_gmail)};
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.share_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.item_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, dimensionPixelOffset, 0));
        // Vertical padding is half the item space; with an item_space of 16 px, the list gets 16
        // px left and right and 8 px top and bottom.
        int halfOffset = dimensionPixelOffset / 2;
        recyclerView.setPadding(dimensionPixelOffset, halfOffset, dimensionPixelOffset, halfOffset);
        this.adapter = new ShareTargetAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(this.adapter);
        PuzzleActivityManager.addActivity(this);
        // An optional global listener, when set, receives the share container view once the layout
        // is in place.
        if (ListenerHolder.getListener() != null) {
            ListenerHolder.getListener().onViewGroupReady((ViewGroup) findViewById(R.id.share_container));
        }
    }

    /**
     * From API 24, the file goes through FileProvider with the authority packageName +
     * ".fileprovider", which must match a provider declared for this app. Earlier versions leave
     * uri null and fall back to a plain file URI.
     */
    Uri toShareUri(String str) {
        File file = new File(str);
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : null;
        return uri == null ? Uri.fromFile(file) : uri;
    }

    @Override
    protected void onDestroy() {
        PuzzleActivityManager.removeActivity(this);
        // Frees Glide's in-memory cache as this screen is destroyed.
        Glide.get((Context) this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_home) {
            PuzzleActivityManager.finishAllActivities(this.path);
        } else if (view.getId() == R.id.share_back) {
            onBackPressed();
        }
    }

    public static void start(Context context, String str) {
        Intent intent = new Intent(context, PuzzleShareActivity.class);
        intent.putExtra("path", str);
        context.startActivity(intent);
    }
}
