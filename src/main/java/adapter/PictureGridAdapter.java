/*
 * Lays out pictures grouped by day, using SectionAdapter's rows of titles and pictures and the
 * selection manager given by the screen. Taps select through SectionAdapter. This class adds a
 * long press that opens the preview with a listener on the same selection.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

import select.SelectListener;

/**
 * Pictures by day to pick from, a title row over each day (written for AddSelectPictureActivity:
 * the class was not in the tree). A tap picks or unpicks a picture in the screen's selection; a
 * long press shows it in the preview, where its check box does the same.
 */
public class PictureGridAdapter extends SectionAdapter {
    private final BasePreviewActivity activity;

    public PictureGridAdapter(BasePreviewActivity activity, GalleryRecyclerView recyclerView, SelectionManager selectionManager) {
        super(selectionManager);
        this.activity = activity;
    }

    public void setData(List<ImageGroupEntity> days) {
        // setGroups only rebuilds the rows, so the redraw has to follow it.
        setGroups(days);
        notifyDataSetChanged();
    }

    public List<ImageEntity> getPictures() {
        // The unchecked cast relies on items() holding only pictures, which holds while setGroups
        // adds only group names as strings.
        return (List) items();
    }

    public int getPictureCount() {
        // Rebuilds the item list just to count it, so each call walks every row.
        return items().size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createItemHolder(parent, viewType);
        holder.itemView.setOnLongClickListener(v -> {
            // Null for a title row or for -1, so a long press there does nothing.
            Object picture = itemAt(holder.getAdapterPosition());
            if (picture != null) {
                activity.openSelectablePreview((ImageEntity) picture, SelectListener.of(selection));
            }
            // Returning true consumes the press, so the tap's toggle does not also run.
            return true;
        });
        return holder;
    }
}
