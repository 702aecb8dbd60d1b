/*
 * Base for gift views; keeps the context and gift entity that subclasses use to build their View.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.view.View;

import com.prisario.appwall.GiftEntity;

public abstract class BaseGiftView {
	protected Context context;
	protected GiftEntity entity;

	public BaseGiftView(Context context, GiftEntity giftEntity) {
		this.context = context;
		this.entity = giftEntity;
	}

	public abstract View getView();
}
