/*
 * Exposes the pager to accessibility services. It reports the pager's class name and whether it
 * scrolls, offers the two page-scroll action codes that match the directions the pager can scroll
 * right now, and carries them out by moving currentItem one page. "Scrollable" means an adapter is
 * set and holds more than one page. Scroll-type events also report the page count, with the
 * current page as both the from and to index.
 */
package com.prisario.photoeditor.view.viewpager;

import android.os.Bundle;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityEventCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class PageAccessibilityDelegate extends AccessibilityDelegateCompat {

    PageAccessibilityDelegate(ViewPager pager) {
        this.viewPager = pager;
    }

    private boolean hasMultiplePages() {
        PagerAdapterBase pagerAdapter = viewPager.adapter;
        return pagerAdapter != null && pagerAdapter.getCount() > 1;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        info.setClassName(ViewPager.class.getName());
        boolean hasMultiplePages = hasMultiplePages();
        info.setScrollable(hasMultiplePages);
        // Action 4096 is offered only when canScrollHorizontally(1) holds, and
        // performAccessibilityAction handles it by moving to the next page. 8192 pairs with -1 and
        // the previous page.
        if (viewPager.canScrollHorizontally(1)) {
            info.addAction(4096);
        }
        if (viewPager.canScrollHorizontally(-1)) {
            info.addAction(8192);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        // The base delegate handles the action first. Only actions it leaves unhandled reach the
        // switch, which returns false when the pager cannot move in that direction.
        if (super.performAccessibilityAction(view, action, arguments)) {
            return true;
        }
        switch (action) {
            case 4096:
                if (viewPager.canScrollHorizontally(1)) {
                    viewPager.setCurrentItem(viewPager.currentItem + 1);
                    return true;
                } else {
                    return false;
                }
            case 8192:
                if (viewPager.canScrollHorizontally(-1)) {
                    viewPager.setCurrentItem(viewPager.currentItem - 1);
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(view, event);
        event.setClassName(ViewPager.class.getName());
        AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);
        record.setScrollable(hasMultiplePages());
        // The item count and indices are filled only for event type 4096 and only when an adapter
        // exists, since the count comes from the adapter.
        if (event.getEventType() == 4096 && viewPager.adapter != null) {
            record.setItemCount(viewPager.adapter.getCount());
            record.setFromIndex(viewPager.currentItem);
            record.setToIndex(viewPager.currentItem);
        }
    }

    final ViewPager viewPager;
}
