/*
 * Wraps WebView so that on API 21–22 it is built on a context carrying a new, empty Configuration,
 * and routes every ActionMode callback through a guard. Each of the four startActionMode overloads
 * wraps the caller's callback in ActionModeCallbackWrapper before handing it to WebView. The
 * wrapper forwards each callback method, catches any Exception the callback throws, logs it under
 * the tag "CustomActionCallBack" and returns a fixed fallback result instead.
 */
package com.lb.library.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.lb.library.Logger;

public class CustomWebView extends WebView
{

    // On API 21-22 the WebView is built on a context with a fresh configuration
    public static Context wrapContext(Context context)
    {
        // LOLLIPOP is 21 and M is 23, so this range covers exactly API 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return context.createConfigurationContext(new Configuration());
        }
        // Every other API level gets the caller's context back unchanged.
        return context;
    }

    public CustomWebView(Context context, AttributeSet attrs)
    {
        // wrapContext is static and runs inside the super argument, because nothing may execute
        // before the superclass constructor.
        super(wrapContext(context), attrs);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback)
    {
        // Each overload substitutes the wrapper, so an exception thrown from the caller's callback
        // is caught before it reaches the WebView's text-selection code.
        return super.startActionMode(new ActionModeCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback)
    {
        return super.startActionModeForChild(originalView, new ActionModeCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type)
    {
        // The overloads taking a type argument also pass the type, such as
        // ActionMode.TYPE_FLOATING, through unchanged.
        return super.startActionMode(new ActionModeCallbackWrapper(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type)
    {
        return super.startActionModeForChild(originalView, new ActionModeCallbackWrapper(callback), type);
    }

    private static class ActionModeCallbackWrapper implements ActionMode.Callback
    {
        /**
         * May be null, so each callback method checks it before delegating.
         */
        private ActionMode.Callback wrapped;

        public ActionModeCallbackWrapper(ActionMode.Callback callback)
        {
            this.wrapped = callback;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            if (wrapped != null)
            {
                try
                {
                    return wrapped.onCreateActionMode(mode, menu);
                } catch (Exception e)
                {
                    Logger.logError("CustomActionCallBack", e.toString());
                    // Returning true still lets the action mode be created after the wrapped
                    // callback fails.
                    return true;
                }
            }
            // With no wrapped callback the mode is still created, using whatever menu the WebView
            // supplied.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            if (wrapped != null)
            {
                try
                {
                    return wrapped.onPrepareActionMode(mode, menu);
                } catch (Exception e)
                {
                    Logger.logError("CustomActionCallBack", e.toString());
                    return false; // 不处理，返回false
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            if (wrapped != null)
            {
                try
                {
                    return wrapped.onActionItemClicked(mode, item);
                } catch (Exception e)
                {
                    Logger.logError("CustomActionCallBack", e.toString());
                    return true; // 已经处理，返回true
                }
            }
            // A click is reported as consumed even when there is no callback to handle it.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            if (wrapped != null)
            {
                try
                {
                    // Any exception is swallowed here, so teardown of the action mode carries on
                    // regardless.
                    wrapped.onDestroyActionMode(mode);
                } catch (Exception e)
                {
                    Logger.logError("CustomActionCallBack", e.toString());
                }
            }
        }
    }
}
