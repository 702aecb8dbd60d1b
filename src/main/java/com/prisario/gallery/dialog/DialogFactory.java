/*
 * Builds the MessageParams used for the app's message dialogs. Each call takes fresh library
 * defaults and overrides the colours, the rounded background, the button selectors and the button
 * text size. It also turns off cancelOnBack.
 */
package com.prisario.gallery.dialog;

import android.app.Activity;

import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

public final class DialogFactory
{
	public static MessageParams createMessageParams(Activity paramActivity)
	{
		MessageParams messageParams = MessageParams.create(paramActivity);
		// A fixed packed colour int; the message reuses it so the title and body match.
		messageParams.titleColor = -13421773;
		messageParams.messageColor = messageParams.titleColor;
		messageParams.background = paramActivity.getResources().getDrawable(R.drawable.dialog_fillet_bg);
		// All three button texts share the activity_theme colour.
		messageParams.positiveTextColor = paramActivity.getResources().getColor(R.color.activity_theme);
		messageParams.negativeTextColor = messageParams.positiveTextColor;
		messageParams.neutralTextColor = messageParams.positiveTextColor;
		// Each button gets its own drawable from the same resource.
		messageParams.positiveIcon = paramActivity.getResources().getDrawable(R.drawable.square_click_bg_selector);
		messageParams.negativeIcon = paramActivity.getResources().getDrawable(R.drawable.square_click_bg_selector);
		messageParams.neutralIcon = paramActivity.getResources().getDrawable(R.drawable.square_click_bg_selector);
		messageParams.buttonSize = paramActivity.getResources().getDimension(R.dimen.font_size_small);
		messageParams.cancelOnBack = false;
		return messageParams;
	}
}
