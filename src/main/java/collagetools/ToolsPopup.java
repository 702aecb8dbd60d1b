/*
 * Shows a drop-down list under the activity's tools button. Each entry opens one of
 * CollageActivity's tools: shape, rotate, background, or frame. The PopupWindow is built on the
 * first show and reused afterwards. Every entry dismisses the popup before it runs its action.
 */
package collagetools;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.CollageActivity;

import image.photoedit.photogallery.R;

/**
 * The collage's other tools, listed under the tools button: the photo's shape, turn and mirror,
 * the background and the frame.
 */
public class ToolsPopup {
    private final CollageActivity activity;
    private PopupWindow popup;

    public ToolsPopup(Activity activity) {
        // The cast fails at once for any activity that is not a CollageActivity, because the
        // entries call its tool methods.
        this.activity = (CollageActivity) activity;
    }

    public void show() {
        if (popup == null) {
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(0xFFFFFFFF);
            item(list, R.string.tab_shape, () -> activity.showMaskTool());
            item(list, R.string.collage_transform_rotate, () -> activity.showRotateTool());
            item(list, R.string.background, () -> activity.showBackgroundTool(0));
            item(list, R.string.frame, () -> activity.showFrameTool());
            // The window is focusable, the last constructor argument, and sized to its list.
            popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
        // Needs R.id.tools_button in the current layout as the anchor.
        popup.showAsDropDown(activity.findViewById(R.id.tools_button));
    }

    private void item(LinearLayout list, int title, final Runnable action) {
        TextView item = new TextView(activity);
        item.setText(title);
        item.setTextColor(0xFF212121);
        int pad = DensityUtil.dp2px(activity, 12);
        // Horizontal padding is twice the vertical one; 12dp at density 2 gives 48 px at the sides
        // and 24 px above and below.
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(v -> {
            // The popup closes before the action runs, so the chosen tool opens with the list
            // already gone.
            dismiss();
            action.run();
        });
        list.addView(item);
    }

    public boolean isShowing() {
        // False before the first show, because the popup is only built then.
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
