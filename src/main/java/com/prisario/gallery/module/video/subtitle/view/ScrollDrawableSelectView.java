/*
 * Shows a horizontal strip of background choices, laid out like ScrollColorSelectView. Its first
 * entry, Color.TRANSPARENT, appears as a "none" tile instead of a swatch. The view keeps its own
 * selected value, set through setSelected, and passes it back untouched as the first argument of
 * each callback. The adapter keeps a separate selected value that decides which tile is
 * highlighted. updateSelected sets that value, and taps change it.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.square.SquareFrameLayout;

import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

public class ScrollDrawableSelectView extends RelativeLayout {

    public interface OnDrawableSelectListener {
        void onDrawableSelected(int selected, int color);
    }

    /**
     * Gives transparent (0) first as the "none" choice, followed by the same presets as
     * ScrollColorSelectView in display order.
     */
    private static final int[] DRAWABLES = {Color.TRANSPARENT, Color.WHITE, Color.BLACK, -513751, -36864, -11008,
            -16728261, -16726614, -15691019, -16723213, -4707604, -239195, -5308293};

    private RecyclerView recyclerView;
    /**
     * Has no effect on which tile is highlighted. It is only handed back to the listener as the
     * first callback argument.
     */
    private int selected;
    private DrawableAdapter adapter;
    private OnDrawableSelectListener listener;

    public ScrollDrawableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the start value 0 explicit. The three-argument constructor leaves it at the same
        // default.
        selected = 0;
    }

    public ScrollDrawableSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout must hold only RecyclerView children, because each child is cast and the last one
     * is kept.
     */
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            recyclerView = (RecyclerView) viewGroup.getChildAt(i);
        }
        return recyclerView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager ll = new LinearLayoutManager(getContext());
        ll.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(ll);
        adapter = new DrawableAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setDrawables(DRAWABLES);
    }

    public Drawable createCornerDrawable(int radius, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.BL_TR);
        gd.setColors(new int[]{color, color});
        gd.setCornerRadius(radius);
        return gd;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findRecyclerView(this);
        setupRecyclerView();
    }

    /**
     * Changes which tile is highlighted, for example updateSelected(Color.WHITE) marks the white
     * tile. Before inflation the adapter is null and the value is dropped rather than stored.
     */
    public void updateSelected(int selected) {
        if (adapter != null) {
            adapter.setSelected(selected);
        }
    }

    public void setListener(OnDrawableSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Overloads View.setSelected(boolean) by parameter type, so passing a boolean calls the
     * framework method instead. This only stores the value passed back in callbacks and does not
     * change the highlight.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.DrawableViewHolder> {
        private int[] drawables;
        /**
         * Starts at 0, which matches the transparent entry, so the "none" tile shows as selected
         * until something else is chosen.
         */
        private int selected;

        @NonNull
        @Override
        public DrawableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = ScreenUtils.isLandscape(parent.getContext()) ? R.layout.colorItemLandscape : R.layout.colorItem;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new DrawableViewHolder(view);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setDrawables(int[] drawables) {
            this.drawables = drawables;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return drawables == null ? 0 : drawables.length;
        }

        @Override
        public void onBindViewHolder(@NonNull DrawableViewHolder holder, int position) {
            holder.bindDrawable(drawables[position]);
        }

        public class DrawableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private SquareFrameLayout drawableView;
            private SquareFrameLayout noneView;
            private SquareFrameLayout selectedMark;
            private SquareFrameLayout blackMark;
            private int drawable;

            public DrawableViewHolder(@NonNull View itemView) {
                super(itemView);
                drawableView = itemView.findViewById(R.id.colorView);
                noneView = itemView.findViewById(R.id.noneView);
                selectedMark = itemView.findViewById(R.id.selectedMark);
                blackMark = itemView.findViewById(R.id.blackMark);
                itemView.setOnClickListener(this);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // This selected is the adapter's field. Tapping the current tile does nothing.
                // Otherwise the listener gets the view's own value and the tapped color, so
                // tapping white while the view's value is 3 calls onDrawableSelected(3,
                // Color.WHITE).
                if (selected != drawable) {
                    selected = drawable;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDrawableSelected(ScrollDrawableSelectView.this.selected, selected);
                    }
                }
            }

            public void bindDrawable(int drawable) {
                this.drawable = drawable;
                blackMark.setVisibility(drawable == Color.BLACK ? VISIBLE : INVISIBLE);
                selectedMark.setVisibility(drawable == selected ? VISIBLE : INVISIBLE);
                // The transparent entry uses noneView. Its selection shows by swapping between the
                // noneSelected and noneNormal backgrounds, which is why selectedMark is forced
                // invisible here even though it was set just above.
                if (drawable == 0) {
                    noneView.setVisibility(VISIBLE);
                    drawableView.setVisibility(GONE);
                    selectedMark.setVisibility(INVISIBLE);
                    noneView.setBackground(getResources().getDrawable(drawable == selected ? R.drawable.noneSelected : R.drawable.noneNormal));
                } else {
                    // Holders are recycled, so each branch sets the visibility of both views. A
                    // holder reused from the "none" tile would otherwise keep its swatch hidden.
                    selectedMark.setVisibility(drawable == selected ? VISIBLE : INVISIBLE);
                    drawableView.setVisibility(VISIBLE);
                    noneView.setVisibility(GONE);
                    // Converts a 20dp corner radius to pixels for the current density, then fills
                    // the swatch with the tapped-for color.
                    drawableView.setBackground(createCornerDrawable(DensityUtil.dp2px(drawableView.getContext(), 20.0F), drawable));
                }
            }
        }
    }

}
