package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;
import select.SelectListener;

/**
 * Pictures by day to pick from, a title row over each day (written for AddSelectPictureActivity:
 * the class was not in the tree). A tap picks or unpicks a picture in the screen's selection; a
 * long press shows it in the preview, where its check box does the same.
 */
public class PictureGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectListener, SectionTextProvider {
    private final BasePreviewActivity activity;
    private final SelectionManager selectionManager;
    /**
     * The rows: a day's title (String) or a picture.
     */
    private final List<Object> rows = new ArrayList<>();
    private final List<ImageEntity> pictures = new ArrayList<>();

    public PictureGridAdapter(BasePreviewActivity activity, GalleryRecyclerView recyclerView, SelectionManager selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager;
    }

    public void setData(List<ImageGroupEntity> days) {
        rows.clear();
        pictures.clear();
        for (ImageGroupEntity day : days) {
            rows.add(day.getName());
            rows.addAll(day.getImages());
            pictures.addAll(day.getImages());
        }
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return rows.get(position) instanceof String;
    }

    /**
     * The day of the row at position (the floating label over the grid).
     */
    @Override
    public String getSectionName(int position) {
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                return (String) rows.get(i);
            }
        }
        return "";
    }

    public List<ImageEntity> getPictures() {
        return pictures;
    }

    public int getPictureCount() {
        return pictures.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(ImageEntity entity) {
        return selectionManager.isSelected(entity);
    }

    @Override
    public void setSelected(ImageEntity entity, boolean selected) {
        selectionManager.setSelected(entity, selected);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search_header, parent, false)) {
            };
        }
        return new PictureHolder(inflater.inflate(R.layout.layout_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        PictureHolder pictureHolder = (PictureHolder) holder;
        ImageLoader.loadImage(activity, (ImageEntity) row, pictureHolder.imageView);
        pictureHolder.selectView.setVisibility(View.VISIBLE);
        pictureHolder.selectView.setSelected(selectionManager.isSelected(row));
    }

    class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView selectView;

        PictureHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_view);
            selectView = itemView.findViewById(R.id.item_image_select);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    Object picture = rows.get(position);
                    selectionManager.setSelected(picture, !selectionManager.isSelected(picture));
                    notifyItemChanged(position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    activity.openSelectablePreview((ImageEntity) rows.get(position), PictureGridAdapter.this);
                }
                return true;
            });
        }
    }
}
