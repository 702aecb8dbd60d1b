/*
 * Builds a vertical list of text rows from the subclass's getMenuItems() when the popup view is
 * created, and tags each row with its item. On a tap it dismisses the popup, then hands the item
 * and the anchor view to the callback. Subclasses decide where the entries come from, and provider
 * may be null when a subclass does not read it.
 */
package popup;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;

import java.util.List;

import image.photoedit.photogallery.R;
import j4.ThemeManager;
import menu.PopupMenuItem;

/**
 * A popup list of menu entries that reports the tapped one (written for its callers: the class was
 * not in the tree). The entries are read from the provider each time the menu opens.
 */
public abstract class PopupMenu extends BasePopup {
    public interface PopupMenuCallback {
        void onMenuItemClick(PopupMenuItem menuItem, View anchorView);
    }

    protected final PopupMenuProvider provider;
    private final PopupMenuCallback callback;

    protected PopupMenu(BaseActivity activity, PopupMenuProvider provider, PopupMenuCallback callback) {
        super(activity);
        this.provider = provider;
        this.callback = callback;
    }

    /**
     * A menu that lists its own entries (getMenuItems) without a provider.
     */
    protected PopupMenu(BaseActivity activity, PopupMenuCallback callback) {
        this(activity, null, callback);
    }

    protected abstract List<PopupMenuItem> getMenuItems();

    @Override
    public View createView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getPopupBackground());
        int padding = DensityUtil.dp2px(activity, 14f);
        for (PopupMenuItem item : getMenuItems()) {
            TextView text = new TextView(activity);
            // Items without a title show their id instead.
            if (item.getTitle() != null) {
                text.setText(item.getTitle());
            } else {
                text.setText(item.getId());
            }
            text.setGravity(Gravity.CENTER_VERTICAL);
            // Each row gets 14 dp of padding, but setPadding takes left, top, right, bottom, so
            // the right side gets 28 dp.
            text.setPadding(padding, padding, padding * 2, padding);
            // Highlighted items take the theme colour and the rest take the theme's text colour.
            text.setTextColor(item.isHighlighted() ? ThemeManager.getInstance().getCurrentTheme().getThemeColor()
                    : ThemeManager.getInstance().getCurrentTheme().getTextColor());
            text.setBackgroundResource(R.drawable.item_click_background);
            // The tag carries the item to onClick, so this popup serves as the one listener for
            // every row.
            text.setTag(item);
            text.setOnClickListener(this);
            layout.addView(text);
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the callback never finds this popup still showing.
        dismiss();
        callback.onMenuItemClick((PopupMenuItem) v.getTag(), anchorView);
    }

    public void onDismiss() {
        dismiss();
    }
}
