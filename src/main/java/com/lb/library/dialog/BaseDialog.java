/*
 * Base for dialogs that build their own content view, wrap it in a DialogContainer and register
 * themselves in a static map keyed by their params' key. The map lets callers reuse the dialog for
 * the same params, and close every dialog or only those of one Activity at once; dismiss() takes
 * the entry out again. Window size, dim and background come from the params and are applied after
 * each show and again on each configuration change the container reports.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseDialog extends Dialog implements ConfigChangeListener {
    /**
     * Maps each params key to its live dialog; keys start with the creating context's toString(),
     * which is what dismissForActivity matches on.
     */
    protected static final Map instances = new HashMap();

    private DialogParams params;
    private String key;

    public BaseDialog(Context context, DialogParams params) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        this.params = params;

        // getKey caches its value in the params, so both calls return the same key. A second
        // dialog built with the same params replaces the first in the map.
        key = params.getKey(context);
        instances.put(params.getKey(context), BaseDialog.this);

        // Must come before setContentView, since Android throws if a feature is requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 包裹布局
        DialogContainer container = new DialogContainer(context);
        container.setConfigListener(BaseDialog.this);
        // 内容布局
        View contentView = createContentView(context, params);
        container.addView(contentView);
        setContentView(container);

        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
    }

    public static void dismissForActivity(Activity activity) {
        if (instances.isEmpty()) {
            return;
        }
        //移除当前Activity的所有Dialog
        String msgOldActivity = activity.toString();
        Iterator iterator = instances.keySet().iterator();
        // Matches are collected and removed through the iterator first, because dismiss() also
        // removes from the map and would otherwise change it mid-iteration.
        List dialogs = new ArrayList();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.startsWith(msgOldActivity)) {
                BaseDialog dialog = (BaseDialog) instances.get(key);
                dialogs.add(dialog);
                iterator.remove();
            }
        }
        Iterator iterator2 = dialogs.iterator();
        while (iterator2.hasNext()) {
            BaseDialog dialog = (BaseDialog) iterator2.next();
            // Each dismiss is guarded so that one failing dialog does not stop the rest from
            // closing.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }

    public static void dismissAll() {
        if (instances.isEmpty()) {
            return;
        }
        // Each dismiss() removes its own key from the map, so iteration runs over a copy of the
        // values.
        Iterator iterator = new ArrayList(instances.values()).iterator();
        while (iterator.hasNext()) {
            BaseDialog dialog = (BaseDialog) iterator.next();
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instances.clear();
    }

    protected abstract View createContentView(Context context, DialogParams params);

    /**
     * 应用Window参数
     */
    private void applyWindowParams() {
        if (getWindow() == null && params == null) {
            return;
        }
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        if (wl == null) {
            return;
        }
        // 宽度
        int screenWidth = ScreenUtils.getDialogWidth(getContext());
        // Takes the smaller of the requested width and what getDialogWidth allows for the screen
        // as it is now, so the window never exceeds the latter.
        wl.width = Math.min(screenWidth, params.width);
        // 高度
        wl.height = params.height;
        wl.gravity = Gravity.CENTER;
        // 背景暗层
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = params.dimAmount;
        getWindow().setAttributes(wl);
        // Dialog背景
        if (params.background != null) {
            getWindow().setBackgroundDrawable(params.background);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
    }

    /**
     * Whether Back closes the dialog.
     */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * Whether a tap outside closes the dialog.
     */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public final void onConfigChanged() {
        applyWindowParams();
    }

    @Override
    public void dismiss() {
        try {
            // The map entry goes first, so it is removed even if closing the window throws; the
            // exception is printed, not passed on.
            instances.remove(key);
            if (dismissListener != null) {
                // Dismiss监听在super.dismiss之前调用
                dismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key listener that returns true consumes the key-up event; otherwise Dialog's default
        // handling runs, which is where Back cancels a cancelable dialog.
        if (params != null && params.keyListener != null) {
            if (params.keyListener.onKey(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // Window parameters are set after super.show(), so the params' size, dim and background
        // are applied every time the dialog is shown, reused or not.
        super.show();
        applyWindowParams();
    }

    private DialogInterface.OnDismissListener dismissListener;
}
