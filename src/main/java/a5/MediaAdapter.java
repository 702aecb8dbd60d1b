package a5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The photos and videos to choose from, under a header for each day (written for its callers: the
 * class was not in the tree). A tap selects or deselects an item in the shared selection.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTextProvider {
    private final BaseActivity activity;
    private final SelectionManager selection;
    private final List<ImageEntity> items = new ArrayList<>();
    private final List<Object> rows = new ArrayList<>();
    private final List<String> sections = new ArrayList<>();

    public MediaAdapter(BaseActivity activity, RecyclerView recyclerView, SelectionManager selection) {
        this.activity = activity;
        this.selection = selection;
    }

    public void setData(List list) {
        items.clear();
        rows.clear();
        sections.clear();
        String day = null;
        for (Object item : list) {
            ImageEntity entity = (ImageEntity) item;
            String date = DateFormatUtils.formatDisplayTime(activity, entity.getDateTaken());
            if (!date.equals(day)) {
                day = date;
                rows.add(date);
                sections.add(date);
            }
            items.add(entity);
            rows.add(entity);
            sections.add(date);
        }
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    public int getSelectableCount() {
        return items.size();
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public String getSectionName(int position) {
        return position >= 0 && position < sections.size() ? sections.get(position) : "";
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView header = new TextView(activity);
            header.setPadding(16, 16, 16, 16);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_image_item, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position >= 0 && !isHeaderPosition(position)) {
                Object item = rows.get(position);
                selection.setSelected(item, !selection.isSelected(item));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        ImageEntity entity = (ImageEntity) row;
        ImageLoader.loadImage(activity, entity, (ImageView) holder.itemView.findViewById(R.id.item_image_view));
        holder.itemView.findViewById(R.id.item_image_mark_view).setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.item_image_mark_time)).setText(DateFormatUtils.formatDuration(entity.getDuration()));
        View check = holder.itemView.findViewById(R.id.item_image_select);
        check.setVisibility(View.VISIBLE);
        check.setSelected(selection.isSelected(entity));
    }
}
