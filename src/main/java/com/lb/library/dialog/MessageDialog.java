/*
 * Builds a message dialog from MessageParams as a vertical stack: an optional title, message and
 * custom view, then a right-aligned row of up to three text buttons. The static helpers look up a
 * dialog already registered under the params' key before building a new one, so reusing the same
 * params object shows the same dialog again. Each button gets its own click listener holding this
 * dialog and the params. Text sizes are taken as raw pixels, since MessageParams converts them
 * from sp.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.lb.library.ViewUtil;

public class MessageDialog extends BaseDialog {
    protected MessageDialog(Context context, MessageParams params) {
        super(context, params);
    }

    /**
     * Does nothing when the Activity is finishing; otherwise it reuses or builds the dialog for
     * these params and shows it.
     */
    public static void show2(Activity context, MessageParams params) {
        if (context.isFinishing()) {
            return;
        }

        BaseDialog dialog = (BaseDialog) instances.get(params.getKey(context));
        if (dialog == null) {
            dialog = new MessageDialog(context, params);
        }
        dialog.show();
    }

    /**
     * Same lookup as show2, but without the finishing check and without showing; the caller
     * decides when to call show().
     */
    public static BaseDialog create(Activity context, MessageParams params) {
        BaseDialog dialog = (BaseDialog) instances.get(params.getKey(context));
        if (dialog == null) {
            dialog = new MessageDialog(context, params);
        }
        return dialog;
    }


    @Override
    protected final View createContentView(final Context context, DialogParams dialogParams) {
        // The cast holds because the only constructor of this class takes MessageParams.
        final MessageParams params = (MessageParams) dialogParams;

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // The 24dp top padding sits above whatever block comes first, so no block adds a top
        // margin of its own.
        topLayout.setPadding(0, DensityUtil.dp2px(getContext(), 24.0F), 0, 0);

        // 标题文本
        if (params.title != null) {
            TextView titleText = new TextView(context);
            titleText.setTextColor(params.titleColor);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleSize);
            titleText.setText(params.title);
            if (params.titleTypeface != null) {
                titleText.setTypeface(params.titleTypeface);
            }
            // The title is kept to one line instead of wrapping.
            titleText.setSingleLine();
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = 0;
            titleParams.leftMargin = DensityUtil.dp2px(context, 24.0F);
            titleParams.rightMargin = titleParams.leftMargin;
            // 20dp below the title separates it from the message; the message and the custom view
            // use 24dp on every side but the top.
            titleParams.bottomMargin = DensityUtil.dp2px(context, 20.0F);
            topLayout.addView(titleText, titleParams);
        }

        // 消息文本
        if (params.message != null) {
            TextView messageText = new TextView(context);
            messageText.setTextColor(params.messageColor);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageSize);
            messageText.setText(params.message);
            // 增大行间距
            messageText.setLineSpacing(0, 1.2f);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.topMargin = 0;
            messageParams.leftMargin = DensityUtil.dp2px(context, 24.0F);
            messageParams.rightMargin = messageParams.leftMargin;
            messageParams.bottomMargin = messageParams.rightMargin;
            topLayout.addView(messageText, messageParams);
        }
        // 自定义内容
        if (params.customView != null) {
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.topMargin = 0;
            messageParams.leftMargin = DensityUtil.dp2px(context, 24.0F);
            messageParams.rightMargin = messageParams.leftMargin;
            messageParams.bottomMargin = messageParams.rightMargin;
            // The caller's view is added as it is; it must not already have a parent, since
            // addView throws for a view that does.
            topLayout.addView(params.customView, messageParams);
        }

        // 底部按键
        if (params.negativeText != null
                || params.positiveText != null
                || params.neutralText != null) {
            int buttonHeight = DensityUtil.dp2px(getContext(), 36.0F);
            int buttonPadding = DensityUtil.dp2px(getContext(), 8.0F);
            int buttonMargin = DensityUtil.dp2px(getContext(), 8.0F);
            int minWidth = DensityUtil.dp2px(getContext(), 64.0F);
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Only the left side is padded because each button carries its own 8dp right margin,
            // which leaves 8dp after the last button.
            bottomLayout.setPadding(buttonMargin, 0, 0, 0);
            // Buttons pack to the right in the order they are added (negative, neutral, positive),
            // so positive ends up rightmost.
            bottomLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
            bottomParams.topMargin = buttonMargin;
            bottomParams.bottomMargin = buttonMargin;
            topLayout.addView(bottomLayout, bottomParams);

            // 取消按钮
            if (params.negativeText != null) {
                TextView negativeText = new TextView(context);
                negativeText.setTextColor(params.negativeTextColor);
                negativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonSize);
                negativeText.setText(params.negativeText);

                // With allCaps on, as MessageParams sets by default, the upper-cased text replaces
                // the text set just above.
                if (params.allCaps) {
                    negativeText.setText(params.negativeText.toUpperCase());
                } else {
                    negativeText.setText(params.negativeText);
                }
                negativeText.setSingleLine();
                negativeText.setGravity(Gravity.CENTER);
                if (params.buttonTypeface != null) {
                    negativeText.setTypeface(params.buttonTypeface);
                }
                // Horizontal padding plus a 64dp minimum width give even short labels a width of
                // at least 64dp.
                negativeText.setPadding(buttonPadding, 0, buttonPadding, 0);
                negativeText.setMinWidth(minWidth);
                // 按钮背景
                ViewUtil.setBackground(negativeText, params.negativeIcon);
                // The listener calls negativeListener if one is set, and otherwise just dismisses.
                negativeText.setOnClickListener(new NegativeClickListener(this, params));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                buttonParams.rightMargin = buttonMargin;
                bottomLayout.addView(negativeText, buttonParams);
            }

            // 中立按钮
            if (params.neutralText != null) {
                TextView neutralText = new TextView(context);
                neutralText.setTextColor(params.neutralTextColor);
                neutralText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonSize);
                // Same allCaps rule as the negative button, done in one step.
                neutralText.setText(params.allCaps ? params.neutralText.toUpperCase() : params.neutralText);

                neutralText.setSingleLine();
                if (params.buttonTypeface != null) {
                    neutralText.setTypeface(params.buttonTypeface);
                }
                neutralText.setPadding(buttonPadding, 0, buttonPadding, 0);
                neutralText.setMinWidth(minWidth);
                neutralText.setGravity(Gravity.CENTER);
                // 按钮背景
                ViewUtil.setBackground(neutralText, params.neutralIcon);
                neutralText.setOnClickListener(new NeutralClickListener(this, params));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                buttonParams.rightMargin = buttonMargin;
                bottomLayout.addView(neutralText, buttonParams);
            }

            // 确定按钮
            if (params.positiveText != null) {
                TextView positiveText = new TextView(context);
                positiveText.setTextColor(params.positiveTextColor);
                positiveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonSize);
                positiveText.setText(params.positiveText);
                positiveText.setSingleLine();
                if (params.buttonTypeface != null) {
                    positiveText.setTypeface(params.buttonTypeface);
                }
                // Applied after the text above, so this call decides the text shown.
                positiveText.setText(params.allCaps ? params.positiveText.toUpperCase() : params.positiveText);
                positiveText.setPadding(buttonPadding, 0, buttonPadding, 0);
                positiveText.setGravity(Gravity.CENTER);
                positiveText.setMinWidth(minWidth);
                // 按钮背景
                ViewUtil.setBackground(positiveText, params.positiveIcon);
                positiveText.setOnClickListener(new PositiveClickListener(this, params));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                buttonParams.rightMargin = buttonMargin;
                bottomLayout.addView(positiveText, buttonParams);
            }
        }

        // Returned to the BaseDialog constructor, which puts it inside the DialogContainer.
        return topLayout;
    }
}
