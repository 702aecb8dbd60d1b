/*
 * Base for the editor's tool panels. Each subclass builds its content in createView, and show adds
 * it lazily to the activity's panel_container. show also hides every other child there, so at most
 * one panel is visible. hide, isShowing and handleBack all work through the view's visibility. The
 * protected builders (column, row, button, slider) create the plain views that subclasses lay out
 * in code.
 */
package core.kit.editor.panel.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

/**
 * A tool's panel in the editor's panel area (the layout's panel_container), above the tabs: made
 * on the first show, one panel shown at a time; back closes it.
 */
public abstract class ToolPanel {
    protected final Activity activity;
    /**
     * Null until the first show; subclasses check it to tell whether their content exists yet.
     */
    protected View view;

    protected ToolPanel(Activity activity) {
        this.activity = activity;
    }

    /** The panel's content, made once. */
    protected abstract View createView();

    protected ViewGroup container() {
        return activity.findViewById(R.id.panel_container);
    }

    public void show(boolean firstTime) {
        // Looked up on each call, so the activity's layout must hold panel_container before the
        // first show.
        ViewGroup container = container();
        if (view == null) {
            view = createView();
            container.addView(view);
        }
        // Every child other than this panel is set to GONE, which hides any other panel that
        // shares the container.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public boolean isClosed() {
        // A panel whose view has not been created counts as closed.
        return !isShowing();
    }

    /** Closes the panel when it is showing; true when it did. */
    public boolean handleBack() {
        if (isShowing()) {
            hide();
            return true;
        }
        return false;
    }

    protected LinearLayout column() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFFF5F5F5);
        int pad = DensityUtil.dp2px(activity, 6);
        column.setPadding(pad, pad, pad, pad);
        return column;
    }

    /** A scrolling row of buttons added to parent; the buttons go into the returned row. */
    protected LinearLayout row(ViewGroup parent) {
        // A HorizontalScrollView takes one child, so the buttons go into an inner horizontal row
        // rather than into the scroll view.
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        parent.addView(scroll);
        return row;
    }

    /** A text button in row; color, when not 0, fills it. */
    protected TextView button(LinearLayout row, CharSequence text, int color, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // Text is dark on the default grey and on fills whose RGB value, read as one number, is
        // above 0x888888. Otherwise it is white. Yellow 0xFDD835 gets dark text; blue 0x1E88E5 and
        // green 0x43A047 get white text.
        button.setTextColor(color == 0 || (color & 0xFFFFFF) > 0x888888 ? 0xFF212121 : 0xFFFFFFFF);
        button.setBackgroundColor(color == 0 ? 0xFFE0E0E0 : color);
        int pad = DensityUtil.dp2px(activity, 10);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(activity, 44));
        params.rightMargin = DensityUtil.dp2px(activity, 6);
        row.addView(button, params);
        return button;
    }

    /** A titled slider in parent, from 0 to max at value. */
    protected SeekBar slider(ViewGroup parent, int title, int max, int value, SeekBar.OnSeekBarChangeListener listener) {
        LinearLayout line = new LinearLayout(activity);
        line.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(activity);
        label.setText(title);
        label.setTextColor(0xFF212121);
        // The label has a fixed 90 dp width. The bar, with weight 1 and width 0, takes the rest of
        // the line.
        line.addView(label, new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 90), ViewGroup.LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(activity);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(listener);
        line.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        parent.addView(line);
        return bar;
    }

    /** A slider listener that acts on each change the user makes. */
    protected abstract static class OnSlide implements SeekBar.OnSeekBarChangeListener {
        protected abstract void onSlide(int value);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made from code, such as setProgress, are ignored, so refreshing a slider
            // does not apply its value again.
            if (fromUser) {
                onSlide(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
