/*
 * Shows a horizontal strip of preset color swatches inside a RelativeLayout. Tapping a swatch
 * highlights it and reports its color through OnColorSelectListener. When inflation finishes,
 * onFinishInflate copies the presets into colorList, finds the RecyclerView child and attaches a
 * ColorAdapter. setSelectedColor pushes an outside choice into the adapter, limited to the
 * presets. The adapter keeps its own selected color. Taps update only the adapter's copy, not the
 * view's field.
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

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

public class ScrollColorSelectView extends RelativeLayout {

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    /**
     * Gives the preset ARGB colors in left-to-right display order. Colors with a high alpha byte
     * appear as negative ints.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, -513751, -36864, -11008,
            -16728261, -16726614, -15691019, -16723213, -4707604, -239195, -5308293};

    /**
     * Holds a boxed copy of COLORS so setSelectedColor can test membership with contains. The list
     * is filled in onFinishInflate, so before then every color counts as outside the presets.
     */
    private List colorList = new ArrayList<>();
    private RecyclerView recyclerView;
    // Color.TRANSPARENT when no preset color is selected
    private int selectedColor = Color.TRANSPARENT;
    private ColorAdapter adapter;
    private OnColorSelectListener listener;

    public ScrollColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts every child to RecyclerView and keeps the last one. The layout must therefore hold
     * only RecyclerView children, or a ClassCastException is thrown. With no children, the field
     * keeps whatever value it had.
     */
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            recyclerView = (RecyclerView) viewGroup.getChildAt(i);
        }
        return recyclerView;
    }

    /**
     * Attaches the adapter before handing it the colors. setColors then notifies the adapter,
     * which fills the strip.
     */
    private void setupRecyclerView() {
        LinearLayoutManager ll = new LinearLayoutManager(getContext());
        ll.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(ll);
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setColors(COLORS);
    }

    /**
     * Sets both gradient stops to the same color, so the result is a solid rounded rectangle and
     * the orientation has no visible effect. The radius is in pixels.
     */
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
        // Clears the list first so that running this again does not add the presets twice.
        colorList.clear();
        for (int color : COLORS) {
            colorList.add(color);
        }
        recyclerView = findRecyclerView(this);
        setupRecyclerView();
    }

    /**
     * Before onFinishInflate, colorList is empty and adapter is null, so a call at that point only
     * stores transparent and highlights nothing.
     */
    public void setSelectedColor(int selectedColor) {
        // A color outside the presets clears the selection instead of highlighting nothing in
        // particular. Transparent is not a preset, so it cannot be confused with a real choice.
        this.selectedColor = colorList.contains(selectedColor) ? selectedColor : Color.TRANSPARENT;
        if (adapter != null) {
            adapter.setSelectedColor(this.selectedColor);
        }
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private int[] colors;
        /**
         * Starts at 0, which equals Color.TRANSPARENT and is not a preset, so no swatch is marked
         * until a tap or setSelectedColor.
         */
        private int selectedColor;

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Picks the item layout from the screen orientation at the moment each holder is
            // created.
            int layoutId = ScreenUtils.isLandscape(parent.getContext()) ? R.layout.colorItemLandscape : R.layout.colorItem;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ColorViewHolder(view);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setColors(int[] colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.length;
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.bindColor(colors[position]);
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final SquareFrameLayout colorView;
            private final SquareFrameLayout selectedMark;
            private final SquareFrameLayout blackMark;
            private int color;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.colorView);
                selectedMark = itemView.findViewById(R.id.selectedMark);
                blackMark = itemView.findViewById(R.id.blackMark);
                itemView.setOnClickListener(this);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // This selectedColor is the adapter's field, not the view's. Tapping the swatch
                // that is already selected does nothing and fires no callback. Otherwise a full
                // rebind clears the old mark before the listener hears of the new color.
                if (selectedColor != color) {
                    selectedColor = color;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onColorSelected(this.color);
                    }
                }
            }

            public void bindColor(int color) {
                this.color = color;
                // Only the black swatch shows the extra blackMark.
                blackMark.setVisibility(color == Color.BLACK ? VISIBLE : INVISIBLE);
                selectedMark.setVisibility(selectedColor == color ? VISIBLE : INVISIBLE);
                // Converts a 20dp radius to pixels for the current density and builds a new
                // drawable on every bind.
                colorView.setBackground(createCornerDrawable(DensityUtil.dp2px(colorView.getContext(), 20.0F), color));
            }
        }
    }

}
