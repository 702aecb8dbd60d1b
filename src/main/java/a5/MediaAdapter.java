/*
 * Turns a date-ordered list of images into section rows. Each image is preceded by a header string
 * whenever its formatted display day differs from the previous image's day. The rows list and the
 * selection come from SectionAdapter, which draws the rows and handles taps against the shared
 * SelectionManager. The remaining methods forward to it.
 */
package a5;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import adapter.SectionAdapter;

/**
 * The photos and videos to choose from, under a header for each day (written for its callers: the
 * class was not in the tree). A tap selects or deselects an item in the shared selection.
 */
public class MediaAdapter extends SectionAdapter {
    /**
     * The activity is used only as the context for formatting display days.
     */
    private final BaseActivity activity;

    public MediaAdapter(BaseActivity activity, RecyclerView recyclerView, SelectionManager selection) {
        super(selection);
        this.activity = activity;
    }

    public void setData(List list) {
        // Old rows are cleared first, so each call rebuilds the whole list.
        rows.clear();
        String day = null;
        for (Object item : list) {
            ImageEntity entity = (ImageEntity) item;
            String date = DateFormatUtils.formatDisplayTime(activity, entity.getDateTaken());
            // Only a change from the previous item starts a section. For example, A and B on day 1
            // followed by C on day 2 give the rows "day1", A, B, "day2", C. A list that is not
            // sorted by day would repeat a day's header.
            if (!date.equals(day)) {
                day = date;
                rows.add(date);
            }
            // The list's elements must be ImageEntity objects, because the cast above fails on
            // anything else.
            rows.add(entity);
        }
        notifyDataSetChanged();
    }

    public List getItems() {
        return items();
    }

    public int getSelectableCount() {
        return items().size();
    }

    public boolean isHeaderPosition(int position) {
        return isHeader(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
