package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The private items to choose from (written for its callers: the class was not in the tree): the
 * groups of the private area, each a header row and its items; a tap on an item, or a finger
 * drawn across the grid (SlidingSelectLayout), selects it.
 */
public class PrivacyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SectionTextProvider, SlidingSelectLayout.SelectionListener {
    private final BaseActivity activity;
    private final SelectionManager tracker = new SelectionManager();
    private final List<Object> rows = new ArrayList<>();
    private final List<String> sections = new ArrayList<>();

    public PrivacyAdapter(BaseActivity activity, List groups) {
        this.activity = activity;
        if (groups != null) {
            setData(groups);
        }
    }

    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        slidingLayout.setSelectionListener(this);
        slidingLayout.setSelectable(true);
        tracker.addListener(count -> notifyItemRangeChanged(0, getItemCount(), "check"));
    }

    /**
     * The groups (ImageGroupEntity) to show, flattened into header rows and item rows.
     */
    public void setData(List groups) {
        rows.clear();
        sections.clear();
        for (Object group : groups) {
            String name = ((ImageGroupEntity) group).getName();
            rows.add(name);
            sections.add(name);
            for (Object item : ((ImageGroupEntity) group).getImages()) {
                rows.add(item);
                sections.add(name);
            }
        }
        tracker.retainSelected(new ArrayList<>(rows));
    }

    public void notifyLoaded() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public SelectionManager getSelectionTracker() {
        return tracker;
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < rows.size() && !(rows.get(position) instanceof ImageEntity);
    }

    public int indexOf(ImageEntity entity) {
        return rows.indexOf(entity);
    }

    private List<Object> items() {
        List<Object> items = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof ImageEntity) {
                items.add(row);
            }
        }
        return items;
    }

    public int getSelectableCount() {
        return items().size();
    }

    public void selectAll(boolean select) {
        tracker.setSelectedAll(items(), select);
    }

    private void toggle(int position) {
        if (!isHeader(position) && position < rows.size()) {
            Object item = rows.get(position);
            tracker.setSelected(item, !tracker.isSelected(item));
        }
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
        return isHeader(position) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView header = new TextView(activity);
            int padding = DensityUtil.dp2px(activity, 8f);
            header.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        ImageItemHolder holder = new ImageItemHolder(parent);
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        holder.check.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Object row = rows.get(position);
        if (holder instanceof ImageItemHolder) {
            ((ImageItemHolder) holder).bind((ImageEntity) row, payloads, true, tracker.isSelected(row));
        } else {
            ((TextView) holder.itemView).setText((String) row);
        }
    }

    @Override
    public void onRangeSelected(int start, int end) {
    }

    @Override
    public void onItemToggled(int position) {
        toggle(position);
    }

    @Override
    public void onItemPressed(int position) {
    }

    @Override
    public void onSelectionEnd() {
    }
}
