/*
 * Hosts a horizontal RecyclerView of tabs whose layout, count, binding and click handling all come
 * from a TabProvider, while this layout keeps only the selected index. A tab shows as selected
 * through its item view's selected state. setSelectedPosition refreshes just the old and new rows
 * with a payload, so those holders only update that state, and then smooth-scrolls to the new tab.
 * refresh rebinds every row and jumps to the selected one. Clicks are passed to the provider and
 * do not change the selection here.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.recycler.CenterLayoutManager;

import java.util.List;

public class CustomTabLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private TabAdapter adapter;
    private TabProvider provider;
    private CenterLayoutManager layoutManager;
    private int selectedPosition;

    /**
     * Call this after setting or changing the provider. The scroll is posted so that it runs after
     * the adapter change is laid out.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(selectedPosition);
            }
        });
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TabAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setTabProvider(TabProvider tabProvider) {
        this.provider = tabProvider;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old row is notified before the index changes, so both the old and new rows re-check
        // setSelected against the new value.
        adapter.notifyItemChanged(this.selectedPosition, "selected");
        this.selectedPosition = selectedPosition;
        adapter.notifyItemChanged(this.selectedPosition, "selected");
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, so after several quick calls each
                // posted scroll targets the latest selection.
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), CustomTabLayout.this.selectedPosition);
            }
        });

    }

    /**
     * Supplies the tab layout resource, the tab count, per-tab view binding and click handling.
     */
    interface TabProvider {
        int getLayoutId();

        int getCount();

        void onBindTab(View view, int position);

        void onTabClick(int position);
    }

    class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

        @Override
        public @NonNull
        TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // This is only reached when getItemCount is above zero, which needs a provider, so
            // provider is non-null here.
            return new TabViewHolder(LayoutInflater.from(getContext())
                    .inflate(provider.getLayoutId(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(TabViewHolder tabViewHolder, int position) {
            tabViewHolder.bind(position);
        }

        public void bindItemWithPayloads(TabViewHolder tabViewHolder, int position, @NonNull List<Object> payloads) {
            // No payload means a full bind: the base method forwards to the two-argument
            // onBindViewHolder and so to bind. Any payload, such as the one from
            // setSelectedPosition, only updates the selected state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(tabViewHolder, position, payloads);
            } else {
                tabViewHolder.updateSelection(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position, @NonNull List<Object> payloads) {
            bindItemWithPayloads(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return provider == null ? 0 : provider.getCount();
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            if (provider != null) {
                provider.onBindTab(itemView, position);
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            itemView.setSelected(position == selectedPosition);
        }

        @Override
        public void onClick(View v) {
            if (provider != null) {
                // The adapter position can be RecyclerView.NO_POSITION (-1) while adapter updates
                // are pending.
                provider.onTabClick(getAdapterPosition());
            }
        }
    }
}
