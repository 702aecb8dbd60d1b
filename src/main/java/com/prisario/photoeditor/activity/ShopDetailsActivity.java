/*
 * Shows one downloadable resource group passed in by intent: a title, an item count, a preview
 * banner sized to a fixed aspect ratio and a grid of item previews. launch or launchFromFragment
 * starts it for a result. initView reads the resource type and group bean, sets the toolbar title
 * and calls bindData. bindData computes the group's local directory, restores the download button
 * from DownloadUtils state and wires the button: from the idle state it starts downloadResources,
 * and from the finished state it returns the group name to the caller. downloadResources forwards
 * progress and end events to the button and, while it is visible, to the progress dialog.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import k7.PhotoPicker;

import com.prisario.photoeditor.myview.recycler.decoration.SpaceItemDecoration;

import dialog.DownloadProgressDialog;

import download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.model.download.DownloadConfig;

import core.app.editor.util.ImageLoader;
import core.app.editor.util.NameLocalizer;

import com.lb.library.DensityUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

public class ShopDetailsActivity extends BaseActivity {
    private TextView titleText;
    private TextView countText;
    private ImageView previewImage;
    private RecyclerView recyclerView;
    private ButtonProgressView downloadButton;

    /**
     * Read from the intent. 0 gives background handling in bindData and in the holder padding, and
     * any other value is handled like stickers there; only the toolbar title tells 1 and 2 apart.
     */
    private int resourceType;
    private DownloadBean.GroupBean groupBean;
    /**
     * Set in bindData before the adapter is attached, so every holder can build its cache path
     * from it.
     */
    private String resourceDir;

    private PreviewAdapter adapter;
    /**
     * Stays null until a download starts from the button while PhotoPicker.showDownloadDialog is
     * set, so each listener callback checks it for null and visibility first.
     */
    private DownloadProgressDialog downloadDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected boolean showToolbar() {
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText = findViewById(R.id.shop_details_title);
        countText = findViewById(R.id.shop_details_count);
        previewImage = findViewById(R.id.shop_details_preview);
        recyclerView = findViewById(R.id.shop_details_recycler);
        downloadButton = findViewById(R.id.shop_details_download);

        // A missing extra defaults to 0, so such a launch is treated as a background group.
        resourceType = getIntent().getIntExtra("key_resource_type", 0);
        groupBean = getIntent().getParcelableExtra("key_group_bean");
        // There is no default case, so any other type keeps the layout's toolbar title.
        switch (resourceType) {
            case 0:
                toolbar.setTitle(R.string.background);
                break;
            case 1:
                toolbar.setTitle(R.string.sticker);
                break;
            case 2:
                toolbar.setTitle(R.string.frame);
                break;
        }
        bindData();
    }

    /**
     * Back always reports RESULT_OK, but without the key_use_group extra that the button's use
     * path adds.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    private void bindData() {
        if (resourceType == 0) {
            countText.setText(String.format(getString(R.string.background_count), Integer.valueOf(groupBean.getDataList().size())));
            // The files are stored under the root directory in a Background or Sticker folder
            // named after the group, and the holders look for the same path.
            resourceDir = DownloadUtils.rootDir + "/Background/" + groupBean.getGroup_name();
        } else {
            countText.setText(String.format(getString(R.string.sticker_count), Integer.valueOf(groupBean.getDataList().size())));
            resourceDir = DownloadUtils.rootDir + "/Sticker/" + groupBean.getGroup_name();
        }
        titleText.setText(NameLocalizer.localize(this, groupBean.getGroup_name()));
        // c chooses both the preview URL and the banner ratio, preferring the d-preview when
        // present. For a 720 px wide view, c gives a height of 541 (720 / 1.33) and otherwise 300
        // (720 / 2.40).
        final boolean c = groupBean.getPreview_d_bg_url() != null;
        final String d = c ? groupBean.getPreview_d_bg_url() : groupBean.getPreview_bg_url();
        // Posted so that getWidth returns the measured width after layout rather than 0.
        previewImage.post(new Runnable() {
            @Override
            public void run() {
                int width = previewImage.getWidth();
                int height = (int) (width / (c ? 1.33f : 2.40f));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                previewImage.setLayoutParams(layoutParams);
                ImageLoader.load(ShopDetailsActivity.this, DownloadConfig.baseUrl + d, 0, 8, previewImage);
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8), true, true));
        // Four columns in landscape and three in portrait.
        int spanCount = ScreenUtils.isLandscape(this) ? 4 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PreviewAdapter(groupBean.getDataList());
        recyclerView.setAdapter(adapter);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 0 (idle) and 2 (finished) react to a click; any other button state
                // ignores it.
                if (downloadButton.getState() == 0) {
                    if (!NetworkUtil.isConnected(ShopDetailsActivity.this)) {
                        ToastUtil.showToast(ShopDetailsActivity.this, R.string.no_network);
                        return;
                    }
                    downloadResources();
                    // The dialog is created after the download was requested, so callbacks that
                    // arrive before it is shown are not forwarded to it.
                    if (PhotoPicker.showDownloadDialog) {
                        downloadDialog = DownloadProgressDialog.newInstance(groupBean);
                        downloadDialog.show(getSupportFragmentManager(), downloadDialog.getTag());
                    }
                } else if (downloadButton.getState() == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("key_use_group", groupBean.getGroup_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // URLs are built the same way as in downloadResources, so the state check and the download
        // cover the same file set.
        List<String> paths = new ArrayList<>();
        for (DownloadBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
            paths.add(DownloadConfig.baseUrl + dataListBean.getUrl());
        }
        // Restore the button from the group's current download state
        int state = DownloadUtils.getDownloadState(groupBean.getGroup_name(), resourceDir, paths);
        // 0 leaves the button idle; 1 only shows zero progress; 2 calls downloadResources again,
        // which re-attaches a listener and progress; 3 marks the group finished so a click returns
        // it to the caller.
        switch (state) {
            case 0:
                downloadButton.setState(0);
                break;
            case 1:
                downloadButton.setProgress(0);
                break;
            case 2:
                downloadResources();
                break;
            case 3:
                downloadButton.setState(2);
                break;
        }
    }

    /**
     * Starts the group download for every item URL and routes its callbacks to the button and the
     * optional dialog.
     */
    private void downloadResources() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < groupBean.getDataList().size(); i++) {
            list.add(DownloadConfig.baseUrl + ((DownloadBean.GroupBean.DataListBean) groupBean.getDataList().get(i)).getUrl());
        }
        DownloadUtils.startDownload(groupBean.getGroup_name(), list, resourceDir, new DownloadListener() {
            @Override
            public void onDownloadProgress(String url, long current, long total) {
                // The float cast keeps the division from truncating, e.g. 512 of 2048 bytes gives
                // 25.0.
                downloadButton.setProgress((float) current / total * 100);
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onDownloadProgress(url, current, total);
                }
            }

            @Override
            public void onDownloadEnd(String group, int state) {
                if (state == 2) {
                    downloadButton.setState(0);
                    DownloadUtils.handleDownloadError(ShopDetailsActivity.this);
                } else if (state == 1) {
                    ToastUtil.showToast(ShopDetailsActivity.this, R.string.download_fail);
                    downloadButton.setState(0);
                } else if (state == 0) {
                    downloadButton.setProgress(100);
                }

                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onDownloadEnd(group, state);
                }
            }

            @Override
            public void onDownloadStart(String group) {
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onDownloadStart(group);
                }
            }
        });
        // Switches the button into its progress display at zero once the download has been
        // requested.
        downloadButton.setProgress(0);
    }


    /**
     * Binds each data item's full URL to a holder, which picks the local or remote source itself.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
        private List dataList;
        private LayoutInflater inflater;
        /**
         * Stays 0 until the first holder with a preview ratio is measured; after that, every
         * holder reuses it to compute heights without posting again.
         */
        private int itemWidth;

        PreviewAdapter(List dataList) {
            this.dataList = dataList;
            inflater = getLayoutInflater();
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewViewHolder(
                    inflater.inflate(R.layout.item_shop_details, parent, false));
        }

        public void bindItem(PreviewViewHolder viewHolder, int position) {
            viewHolder.bindImage(
                    DownloadConfig.baseUrl + ((DownloadBean.GroupBean.DataListBean) dataList.get(position)).getUrl(), position);
        }

        @Override
        public void onBindViewHolder(PreviewViewHolder viewHolder, int position) {
            bindItem(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of failing.
            return dataList == null ? 0 : dataList.size();
        }
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {
        private String imagePath;
        private String cachePath;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            // Background cells get no padding; other types get 20 dp on every side. The light
            // background drawable is applied only when the group's light flag is 1.
            int padding = resourceType == 0 ? 0 : DensityUtil.dp2px(ShopDetailsActivity.this,
                    20);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setBackground(groupBean.getLight() == 1 ? ContextCompat.getDrawable(ShopDetailsActivity.this,
                    R.drawable.shop_item_light_bg) : null);
        }

        public void bindImage(String url, int position) {
            // Same directory and file-name rule as the download, so state 3 means this exact file
            // is on disk.
            cachePath = resourceDir + "/" + DownloadUtils.getFileName(url);
            int state = DownloadUtils.getFileState(url, cachePath);
            // Prefer the local copy once it is available
            imagePath = state == 3 ? cachePath : url;
            // A ratio of 0 loads the image without fixing its height.
            if (groupBean.getPreviewRatio() == 0) {
                ImageLoader.load(ShopDetailsActivity.this, imagePath, 0, 8, (ImageView) itemView);
                return;
            }
            // Before a width is known, the load waits for layout. Holders bound before the first
            // post runs also see 0 and post too. The height is the width divided by the ratio,
            // e.g. 300 px at 1.5 gives 200.
            if (adapter.itemWidth == 0) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.itemWidth = itemView.getWidth();
                        ImageLoader.loadWithRatio(ShopDetailsActivity.this, imagePath, (ImageView) itemView, 8, groupBean
                                .getPreviewRatio(), (int) (adapter.itemWidth / groupBean.getPreviewRatio()));
                    }
                });
                return;
            }
            ImageLoader.loadWithRatio(ShopDetailsActivity.this, imagePath, (ImageView) itemView, 8, groupBean
                    .getPreviewRatio(), (int) (adapter.itemWidth / groupBean.getPreviewRatio()));
        }
    }

    /**
     * Starts the screen for a result with the type and group extras that initView reads.
     */
    public static void launch(AppCompatActivity activity, int resourceType, DownloadBean.GroupBean groupBean, int
            requestCode) {
        Intent intent = new Intent(activity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launch, but the fragment starts the screen, so the result is delivered to it.
     */
    public static void launchFromFragment(Fragment fragment, int resourceType, DownloadBean.GroupBean groupBean, int
            requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        fragment.startActivityForResult(intent, requestCode);
    }
}
