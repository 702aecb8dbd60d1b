/*
 * Lists the downloadable background groups (index 0) or sticker groups (any other index) so the
 * user can open one or use a downloaded one. A loading drawable on the root view runs until
 * DownloadManager calls back. On success, the JSON held by ConfigManager is parsed into
 * downloadBean and a vertical RecyclerView is built. On error, an empty view is inflated. Tapping
 * a row opens MoreDetailsActivity with request code 2. When a group name comes back from there or
 * from a downloaded row's button, it is either forwarded to PictureSelectActivity (source 0) or
 * returned to the caller (sources 1 to 3), and the activity finishes.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import core.app.download.Downloader;
import image.photoedit.photogallery.R;
import core.app.editor.util.ConfigManager;
import core.app.editor.util.ImageLoader;
import core.kit.editor.util.ListUtils;
import core.kit.editor.util.LoadingDrawables;
import core.app.editor.util.NameLocalizer;

import com.google.gson.Gson;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.entity.DownloadBean.GroupBean.DataListBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadManager.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.myview.NewTagView;
import com.prisario.photoeditor.myview.SquareImageView;
import com.prisario.photoeditor.myview.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

import java.util.List;

public class MoreActivity extends BaseActivity implements OnClickListener, DownloadListener
{

    /**
     * Built once and shared by onActivityResult and GroupViewHolder.onClick, which add extras or a
     * target class to it before launching or returning it.
     */
    private Intent intent;
    private GroupAdapter adapter;
    /**
     * Stays null until onDownloadLoaded parses it; the adapter is only created after that, so
     * getItemCount and bindData can read it.
     */
    private DownloadBean downloadBean;
    private FrameLayout container;
    /**
     * The loading drawable set as the root view's background; setLoading starts and stops its
     * animation.
     */
    private CircularProgressDrawable refreshLayout;

    /**
     * Chooses the list: 0 reads getBackgrounds, 1 reads getStickers, and any other value gives an
     * empty list.
     */
    private int index = 0;
    /**
     * Caller's source: 0 forwards the chosen group to PictureSelectActivity, 1 to 3 return it as a
     * result, and other values do neither.
     */
    private int fromWhere = 0;
    /**
     * Adapter position of the row last opened in details, rebound when the details screen returns.
     */
    private int clickedIndex;
    /**
     * Overwritten by every bindData call, so it holds the path of the last row bound and is read
     * right away in that same call.
     */
    private String downloadPath;

    /**
     * Passes the chosen module and the source as extras; with a source of 1 to 3 the caller
     * receives a USE_GROUP extra under the given requestCode.
     */
    public static void startForResult(Activity activity, int choosed, int fromWhere, int requestCode)
    {
        Intent intent = new Intent(activity, MoreActivity.class);
        intent.putExtra("INDEX_KEY", choosed);
        intent.putExtra("SOURCE_KEY", fromWhere);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForResult, but started through the fragment so the result is delivered to the
     * fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int choosed, int fromWhere, int requestCode)
    {
        Intent intent = new Intent(fragment.getActivity(), MoreActivity.class);
        intent.putExtra("INDEX_KEY", choosed);
        intent.putExtra("SOURCE_KEY", fromWhere);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        // Missing extras default to 0, which means backgrounds and the picture-picker path.
        index = getIntent().getIntExtra("INDEX_KEY", 0);
        fromWhere = getIntent().getIntExtra("SOURCE_KEY", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle(index == 0 ? R.string.background : R.string.sticker);

        container = findViewById(R.id.container);
        refreshLayout = LoadingDrawables.createLoadingDrawable(this);
        findViewById(R.id.root_view).setBackground(refreshLayout);
        intent = new Intent();
        // The spinner is started before registering, so it runs until onDownloadLoaded or
        // onDownloadError stops it.
        setLoading(true);
        DownloadManager.register(this, this, true);
    }


    /**
     * Called only from onDownloadLoaded, after downloadBean is set, because the adapter reads it
     * as soon as it is attached.
     */
    private void setupRecycler()
    {
        setLoading(false);
        adapter = new GroupAdapter();
        RecyclerView recyclerView = new RecyclerView(this);
        int padding = DensityUtil.dp2px(this, 16);
        recyclerView.setPadding(padding, 0, padding, 0);
        // -1 is MATCH_PARENT for both width and height.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        container.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int itemSpcace = DensityUtil.dp2px(this, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpcace, false, true, itemSpcace, itemSpcace));
        recyclerView.setAdapter(adapter);
    }

    /**
     * After a ViewStub is inflated it is removed from the hierarchy, so findViewById returns null
     * and a second error does not inflate it again.
     */
    private void showEmptyView()
    {
        setLoading(false);
        ViewStub emptyViewStub = findViewById(R.id.empty_view_stub);
        if (emptyViewStub != null)
        {
            emptyViewStub.inflate();
        }
    }

    public void setLoading(boolean isLoading)
    {
        if (true == isLoading)
        {
            refreshLayout.start();
        } else
        {
            refreshLayout.stop();
        }
    }

    /**
     * Only the toolbar navigation button uses this listener, so every click here means going back.
     */
    @Override
    public void onClick(View v)
    {
        onBackPressed();
    }

    /**
     * The download callback may arrive off the main thread, so the UI work is posted with
     * runOnUiThread; the error code is passed straight to the toast.
     */
    @Override
    public void onDownloadError(final int code)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setLoading(false);
                ToastUtil.showToast(MoreActivity.this, code);
                showEmptyView();
            }
        });
    }

    /**
     * Posted to the UI thread because it touches views; it reads the cached JSON rather than
     * taking data from the callback.
     */
    @Override
    public void onDownloadLoaded()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setLoading(false);
                String json = ConfigManager.getInstance().getDownloadJson();
                downloadBean = new Gson().fromJson(json, DownloadBean.class);
                setupRecycler();
            }
        });
    }

    /**
     * Request code 2 matches openDetails. MoreDetailsActivity returns RESULT_OK even on back
     * without USE_GROUP, so in that case only the row refresh runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
        {
            // Rebinding makes bindData check isDownloaded again, so a group downloaded on the
            // details screen now shows button state 2.
            adapter.notifyItemChanged(clickedIndex);
            String useGroupName = data.getStringExtra("USE_GROUP");
            if (useGroupName == null)
            {
                return;
            }
            // Source 0 opens the picture picker with the group; sources 1 to 3 return it to the caller
            switch (fromWhere)
            {
                case 0:
                    intent.setClass(this, PictureSelectActivity.class);
                    intent.putExtra("MODULE_ID", 1);
                    intent.putExtra("OPEN_KEY", index);
                    intent.putExtra("OPEN_GROUP_NAME", useGroupName);
                    startActivity(intent);
                    break;
                case 1:
                case 2:
                case 3:
                    intent.putExtra("USE_GROUP", useGroupName);
                    setResult(Activity.RESULT_OK, intent);
                    break;
                default:
                    break;
            }
            // Reached after every switch branch, including unknown sources, so any returned group
            // name closes this screen.
            finish();
        }
    }

    /**
     * Keeps the group from its last bind, so clicks act on the group currently shown in the row;
     * both the row and the progress button route to onClick.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements OnClickListener
    {
        private SquareImageView imageView;
        private DownloadBean.GroupBean group;
        private TextView titleView;
        private NewTagView tagView;
        private TextView countView;
        private ButtonProgressView progressButton;

        public GroupViewHolder(View itemView)
        {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag_view);
            imageView = itemView.findViewById(R.id.iv_preview);
            titleView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.pic_count);
            progressButton = itemView.findViewById(R.id.button_progress);
            itemView.setOnClickListener(this);
            progressButton.setOnClickListener(this);
        }

        /**
         * Chooses the group and its count template by index and sets downloadPath to rootDir plus
         * "/Background/" or "/Sticker/" plus the group name, the same layout MoreDetailsActivity
         * uses.
         */
        public void bindData(int position)
        {
            String shortName = null;
            switch (index)
            {
                case 0:
                    group = downloadBean.getBackgrounds().get(position);
                    shortName = String.format(getString(R.string.sb_number_template), group.getDataList().size());
                    downloadPath = DownloadUtils.rootDir + "/Background/" + group.getGroup_name();
                    break;
                case 1:
                    group = downloadBean.getStickers().get(position);
                    shortName = String.format(getString(R.string.sb_number_template_1), group.getDataList().size());
                    downloadPath = DownloadUtils.rootDir + "/Sticker/" + group.getGroup_name();
                    break;
                default:
                    break;
            }
            titleView.setText(NameLocalizer.localize(MoreActivity.this, group.getGroup_name()));
            countView.setText(shortName);
            List<DataListBean> dataLists = group.getDataList();
            // The position is stored under the iv_preview key and also passed to loadTagged with
            // that key, tying the load to the row it was started for.
            imageView.setTag(R.id.iv_preview, position);
            ImageLoader.loadTagged(MoreActivity.this, DownloadConfig.baseUrl + group.getPreview_bg_url(), R.drawable.basic_tv, 8, imageView, R.id.iv_preview, position);

            // State 2 marks a downloaded group and 0 one that is not, which are the two states
            // onClick checks.
            if (ListUtils.isDownloaded(dataLists, downloadPath))
            {
                progressButton.setState(2);
            } else
            {
                progressButton.setState(0);
            }
            // A newTag value of 1 shows the badge; any other value hides it.
            tagView.setVisibility(group.getNewTag() == 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Stores the position for the refresh in onActivityResult and opens the details screen
         * with request code 2.
         */
        public void openDetails(int postion)
        {
            clickedIndex = postion;
            MoreDetailsActivity.start(MoreActivity.this, index, group, 2);
        }

        /**
         * A button in state 2 uses the group at once; a button in another non-zero state does
         * nothing. A button in state 0 or a tap on the row falls through to openDetails. For
         * example, state 0 on the button fails the first test and opens details.
         */
        @Override
        public void onClick(View v)
        {
            int adapterPostion = getAdapterPosition();
            if (v.getId() == R.id.button_progress && progressButton.getState() != 0)
            {
                if (progressButton.getState() == 2)
                {
                    String useGroupName = group.getGroup_name();
                    switch (fromWhere)
                    {
                        case 0:
                            intent.setClass(MoreActivity.this, PictureSelectActivity.class);
                            intent.putExtra("MODULE_ID", 1);
                            intent.putExtra("OPEN_KEY", index);
                            intent.putExtra("OPEN_GROUP_NAME", useGroupName);
                            startActivity(intent);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            intent.putExtra("USE_GROUP", useGroupName);
                            setResult(Activity.RESULT_OK, intent);
                            break;
                        default:
                            // Unknown sources return without finishing, unlike onActivityResult,
                            // which finishes in every case.
                            return;
                    }
                    finish();
                }
            } else
            {
                openDetails(adapterPostion);
            }
        }

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_more_download;
    }

    @Override
    protected boolean showToolbar()
    {
        return true;
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder>
    {
        private LayoutInflater inflater;

        public GroupAdapter()
        {
            inflater = getLayoutInflater();
        }

        /**
         * Returns 0 for any index other than 0 or 1.
         */
        @Override
        public int getItemCount()
        {
            int count = 0;
            if (index == 0)
            {
                count = downloadBean.getBackgrounds().size();
            }

            else if (index == 1)
            {
                count = downloadBean.getStickers().size();
            }
            return count;
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position)
        {
            holder.bindData(position);
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new GroupViewHolder(inflater.inflate(R.layout.layout_group_item, parent, false));
        }

    }

    /**
     * Downloader.release is called whenever this screen is destroyed, including when it finishes
     * after a group is chosen.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Downloader.release();
    }
}
