/*
 * Shows search tags as a row of chips, and each tap passes the chip's SearchItem to the listener.
 * The tags are kept in a list owned by the adapter. A visibility flag makes the row report no
 * items without losing the list, so showing it again brings the same chips back.
 */
package a5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.SearchItem;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The row of tags that a search's results offer (their albums, places and days) as chips
 * (written for SearchActivity: the class was not in the tree); a tap adds the tag to the search.
 */
public class HorizontalGroupAdapter extends RecyclerView.Adapter<HorizontalGroupAdapter.ChipHolder> {
    private final Context context;
    private final HorizontalGroupListener listener;
    /**
     * The tags are copied in by setItems, so later changes to the caller's list don't reach the
     * adapter.
     */
    private final List<SearchItem> items = new ArrayList<>();
    /**
     * The row starts visible, so tags set before any setSuggestionsVisible call are shown at once.
     */
    private boolean suggestionsVisible = true;

    public interface HorizontalGroupListener {
        void onItemClick(SearchItem item);
    }

    public HorizontalGroupAdapter(Context context, HorizontalGroupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SearchItem> tags) {
        // The old tags are cleared before the new ones are added, so the call replaces them and
        // does not append. An empty list leaves no chips.
        items.clear();
        items.addAll(tags);
        notifyDataSetChanged();
    }

    /**
     * The chips are hidden while results are being selected.
     */
    public void setSuggestionsVisible(boolean visible) {
        suggestionsVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Hiding reports zero rows but keeps the items. For example, 5 tags show 0 chips while
        // hidden and all 5 again when shown.
        return suggestionsVisible ? items.size() : 0;
    }

    @NonNull
    @Override
    public ChipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChipHolder holder, int position) {
        SearchItem item = items.get(position);
        holder.textView.setText(item.getName());
        // The click listener is set again on every bind and captures this position's item, so a
        // recycled chip reports its current tag.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ChipHolder(View itemView) {
            super(itemView);
            // The chip reuses the search-history row layout and fills only its text view.
            textView = itemView.findViewById(R.id.history_item_text);
        }
    }
}
