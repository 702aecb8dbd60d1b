/*
 * Keeps one flat list of rows, in which a String is a title and anything else is an item, and
 * answers every RecyclerView question from it. setGroups flattens groups into rows, and subclasses
 * redraw after it. Title rows get a plain text view. Item rows are made by createItemHolder and
 * bound by bindItem, both open to subclasses, and a tap on the cell or its check box toggles the
 * item in the shared selection.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * A grid of rows under titles (each row a title, a String, or an item): the pickers' pictures by
 * day or by album (a5.MediaAdapter, PictureGridAdapter, PrivacyAdapter) and the search results
 * (a5.SearchResultAdapter). A title row spans the grid (isHeader) and names the rows under it on
 * the floating label (getSectionName). A picture shows in an ImageItemHolder with its check box,
 * and a tap on it selects or deselects it in the selection.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTextProvider {
    protected static final int TYPE_HEADER = 0;
    /**
     * Given by the subclass, so a screen can share one manager between the grid and other views.
     */
    protected final SelectionManager selection;
    /**
     * Any String placed here is treated as a title.
     */
    protected final List<Object> rows = new ArrayList<>();

    protected SectionAdapter(SelectionManager selection) {
        this.selection = selection;
    }

    /** The rows of the groups (ImageGroupEntity): each group's name, then its pictures. */
    protected void setGroups(List groups) {
        rows.clear();
        for (Object group : groups) {
            // Each group gives one title row, then its pictures: groups Mon [a, b] and Tue [c]
            // give the rows Mon, a, b, Tue, c.
            rows.add(((ImageGroupEntity) group).getName());
            rows.addAll(((ImageGroupEntity) group).getImages());
        }
    }

    /** The rows that are no title. */
    protected List<Object> items() {
        // Builds a new list on each call by walking all rows.
        List<Object> items = new ArrayList<>();
        for (Object row : rows) {
            if (!(row instanceof String)) {
                items.add(row);
            }
        }
        return items;
    }

    public boolean isHeader(int position) {
        // Out-of-range positions are not headers, so callers need no range check of their own.
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    /** The item at position; null for a title or past the rows. */
    protected Object itemAt(int position) {
        return position < 0 || position >= rows.size() || isHeader(position) ? null : rows.get(position);
    }

    protected void toggle(int position) {
        Object item = itemAt(position);
        if (item != null) {
            // Flips the item: a selected item is deselected, and an unselected one is selected.
            selection.setSelected(item, !selection.isSelected(item));
        }
    }

    /** The title over the row at position (the floating label over the grid). */
    @Override
    public String getSectionName(int position) {
        // Starts at the row, clamped to the last row, and walks back to the nearest title. With
        // rows Mon, a, b, Tue, c, position 2 returns Mon and position 4 returns Tue; with no rows
        // the loop does not run and "" is returned.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                return (String) rows.get(i);
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Item rows use view type 1, so there are only two view types.
        return isHeader(position) ? TYPE_HEADER : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The root of this layout is cast to TextView when bound, so it must be a TextView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_header, parent, false)) {
            };
        }
        return createItemHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ImageItemHolder holder = new ImageItemHolder(parent);
        // Both the cell and its check box toggle, and each reads the position at tap time so a
        // reused holder acts on its current row.
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        holder.check.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A full bind goes through the payload overload with an empty list.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
        } else {
            bindItem(holder, position, row, payloads);
        }
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int position, Object row, List<Object> payloads) {
        ((ImageItemHolder) holder).bind((ImageEntity) row, payloads, true, selection.isSelected(row));
    }
}
