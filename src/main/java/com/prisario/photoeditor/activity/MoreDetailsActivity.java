package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.download.DownloadCallback;
import image.photoedit.photogallery.R;
import core.app.editor.util.ImageLoader;
import core.app.editor.util.NameLocalizer;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.entity.DownloadBean.GroupBean;
import com.prisario.photoeditor.entity.DownloadBean.GroupBean.DataListBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.myview.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one group's items in a grid with a button that downloads the group or hands its name back
 * to MoreActivity.
 */
public class MoreDetailsActivity extends BaseActivity
{
    private DownloadBean.GroupBean group;
    private TextView titleView;
    private TextView countView;
    private ImageView previewView;
    private RecyclerView recyclerView;
    private DetailAdapter adapter;
    /**
     * Byte total parsed from the group's string field and passed to the downloader alongside the
     * URLs.
     */
    private long totalSize;
    private String groupDir;
    private int index;
    private ButtonProgressView progressButton;

    @Override
    public void onBackPressed()
    {
        // The result is set before finish so MoreActivity always receives RESULT_OK and refreshes
        // its row; with no USE_GROUP it stays open.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * The Intent extra requires GroupBean to be Serializable, matching the cast in onInitView.
     */
    public static void start(MoreActivity fragment, int index, DownloadBean.GroupBean group, int requestCode)
    {
        Intent intent = new Intent(fragment, MoreDetailsActivity.class);
        intent.putExtra("key_module_index", index);
        intent.putExtra("key_group_bean", group);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_more_details;
    }

    @Override
    protected boolean showToolbar()
    {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        titleView = findViewById(R.id.tv_title);
        countView = findViewById(R.id.tv_count);
        previewView = findViewById(R.id.iv_details_banner);
        recyclerView = findViewById(R.id.recycler_view);
        progressButton = findViewById(R.id.button_down_load);

        index = getIntent().getIntExtra("key_module_index", 0);
        group = (GroupBean) getIntent().getSerializableExtra("key_group_bean");

        toolbar.setTitle(index == 0 ? R.string.background : R.string.sticker);
        setupContent();

    }

    private void setupContent()
    {
        if (index == 0)
        {
            countView.setText(String.format(getString(R.string.sb_number_template), group.getDataList().size()));
            groupDir = DownloadUtils.rootDir + "/Background/" + group.getGroup_name();
        } else
        {
            countView.setText(String.format(getString(R.string.sb_number_template_1), group.getDataList().size()));
            groupDir = DownloadUtils.rootDir + "/Sticker/" + group.getGroup_name();

        }

        titleView.setText(NameLocalizer.localize(this, group.getGroup_name()));
        // Throws NumberFormatException if the total size is empty or not numeric.
        totalSize = Long.parseLong(group.getTotalSize().trim());
        // When a dark preview URL exists it is used, and the banner is sized for it.
        boolean darkPreview = group.getPreview_d_bg_url() != null;
        String preTemp = darkPreview ? group.getPreview_d_bg_url() : group.getPreview_bg_url();

        // Posted so the banner is measured first; getWidth is 0 before layout.
        previewView.post(new Runnable()
        {
            @Override
            public void run()
            {
                int width = previewView.getWidth();
                // Dark previews use 4:3 and the others 2.4:1; a 1080 px width gives 812 px or 450
                // px.
                int height = (int) (width / (darkPreview ? 1.33f : 2.4f));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewView.getLayoutParams();
                params.width = width;
                params.height = height;
                previewView.setLayoutParams(params);
                ImageLoader.load(MoreDetailsActivity.this, DownloadConfig.baseUrl + preTemp, R.drawable.basic_tv, 8, previewView);
            }
        });

        // Lets the grid scroll together with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8), true, true));
        // Three columns, or four on wide screens.
        int lineItemCount = 3;
        if (ScreenUtils.isTablet(this))
        {
            lineItemCount = 4;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, lineItemCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DetailAdapter(group.getDataList());
        recyclerView.setAdapter(adapter);

        progressButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // State 0 starts the download, state 2 hands the group back to the caller
                if (progressButton.getState() == 0)
                {
                    boolean connected = NetworkUtil.isConnected(MoreDetailsActivity.this);
                    if (true != connected)
                    {
                        ToastUtil.showToast(MoreDetailsActivity.this, R.string.network_not_connect);
                        return;
                    }
                    startDownload();
                } else if (progressButton.getState() == 2)
                {
                    Intent intent = new Intent();
                    intent.putExtra("USE_GROUP", group.getGroup_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        List<String> urlList = new ArrayList<>();
        for (DataListBean dataList : group.getDataList())
        {
            urlList.add(DownloadConfig.baseUrl + dataList.getUrl());
        }

        // State 1 shows zero progress, 2 resumes an unfinished download, 3 marks it complete, and
        // 0 offers a fresh start.
        int downloadState = DownloadUtils.getDownloadState(group.getGroup_name(), groupDir, urlList);
        switch (downloadState)
        {
            case 1:
                progressButton.setProgress(0);
                break;
            case 2:
                startDownload();
                break;
            case 3:
                progressButton.setState(2);
                break;
            case 0:
                progressButton.setState(0);
                break;
            default:
                break;
        }

    }

    private void startDownload()
    {
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < group.getDataList().size(); i++)
        {
            urlList.add(DownloadConfig.baseUrl + group.getDataList().get(i).getUrl());
        }
        DownloadUtils.download(group.getGroup_name(), urlList, totalSize, groupDir, new DownloadCallback()
        {
            @Override
            public void onStart(String taskId)
            {

            }

            @Override
            public void onResult(String taskId, int resultCode)
            {
                // Code 2 (done) offers the group for use and announces completion; the grid still shows
                // remote URLs until rebound.
                if (resultCode == 2)
                {
                    progressButton.setState(2);
                    DownloadUtils.notifyComplete(MoreDetailsActivity.this);
                } else if (resultCode == 1)
                {
                    ToastUtil.showToast(MoreDetailsActivity.this, R.string.download_fail);
                    progressButton.setState(0);
                }
            }

            @Override
            public void onProgress(String taskId, long progress, long limit)
            {
                // Percent of bytes done, e.g. 250 of 1000 gives 25; a zero limit yields NaN or
                // infinity.
                float currProgress = (float) progress / (float) limit * 100;
                progressButton.setProgress(currProgress);
            }
        });
        // Shows zero progress as soon as the task is queued, before any progress callback arrives.
        progressButton.setProgress(0);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder
    {
        private String url;
        private String urlFromDisk;

        public DetailViewHolder(View itemView)
        {
            super(itemView);
            // Backgrounds fill the cell while stickers get 20 dp of padding on each side.
            if (index == 0)
            {
                ((ImageView) itemView).setPadding(0, 0, 0, 0);
            } else
            {
                int padding = DensityUtil.dp2px(MoreDetailsActivity.this, 20);
                ((ImageView) itemView).setPadding(padding, padding, padding, padding);
            }
            ((ImageView) itemView).setBackground(group.getLight() == 1 ? ContextCompat.getDrawable(MoreDetailsActivity.this, R.drawable.background_details_item_bg) : null);
        }

        public void bindImage(String urlTemp, int position)
        {

            // Local file name is the hash of the full remote URL inside the group folder, so the
            // URL must match the one used at download time.
            url = DownloadUtils.rootDir + (index == 0 ? "/Background/" : "/Sticker/") + group.getGroup_name() + "/" + urlTemp.hashCode();
            int downloadState = DownloadUtils.getFileState(urlTemp, url);
            // Use the local file once it has been downloaded completely
            urlFromDisk = downloadState == 3 ? url : urlTemp;
            itemView.setTag(R.id.iv_preview_detail, position);

            if (group.getPreviewRatio() == 0)
            {
                ImageLoader.loadTagged(MoreDetailsActivity.this, urlFromDisk, R.drawable.basic_tv, 8, (ImageView) itemView, R.id.iv_preview_detail, position);
            } else
            {
                // The cell width is measured once after layout and then shared by every cell,
                // since all columns are equal.
                if (adapter.imageWidth == 0)
                {
                    itemView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adapter.imageWidth = itemView.getWidth();
                            // Height is the width divided by the ratio, e.g. 300 px at ratio 1.5
                            // gives 200 px.
                            ImageLoader.loadWithRatio(outerActivity(), urlFromDisk, R.drawable.basic_tv, group.getPreviewRatio(), 8, (int) (adapter.imageWidth / group.getPreviewRatio()), (ImageView) itemView, R.id.iv_preview_detail, position);
                        }
                    });
                } else
                {
                    ImageLoader.loadWithRatio(MoreDetailsActivity.this, urlFromDisk, R.drawable.basic_tv, group.getPreviewRatio(), 8, (int) (adapter.imageWidth / group.getPreviewRatio()), (ImageView) itemView, R.id.iv_preview_detail, position);
                }

            }
        }

        final MoreDetailsActivity outerActivity()
        {
            return MoreDetailsActivity.this;
        }

    }

    private class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder>
    {
        private List<DataListBean> items;
        private LayoutInflater inflater;
        /**
         * Zero until the first cell has been measured.
         */
        private int imageWidth;

        DetailAdapter(List<DataListBean> items)
        {
            this.items = items;
            inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount()
        {
            // A group with no data list shows an empty grid.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position)
        {
            holder.bindImage(DownloadConfig.baseUrl + items.get(position).getUrl(), position);
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new DetailViewHolder(inflater.inflate(R.layout.layout_details_item, parent, false));
        }

    }

}
