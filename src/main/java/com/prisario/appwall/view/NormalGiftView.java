/*
 * Builds the standard gift card from a layout with an icon, a title, detail text and an action
 * button, all wired to one click handler. Each tap is recorded, and a tap on anything but the
 * close control opens the gift through the app-wall manager. Unlike the banner card, it has no
 * image to resize and no click listener on the container.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallTracker;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallConfig;
import com.prisario.appwall.loader.ImageLoader;
import com.lb.library.DensityUtil;
import com.lb.library.RippleUtil;
import com.lb.library.ViewUtil;

/**
 * 包含图标、标题、描述等内容
 */
public final class NormalGiftView extends BaseGiftView implements View.OnClickListener {

	private View view;

	public NormalGiftView(Context context, GiftEntity giftEntity) {
		super(context, giftEntity);
		// Inflated without a parent; the caller attaches getView() to its container.
		view = LayoutInflater.from(context).inflate(R.layout.gift_normal, null);
		ImageView icon = (ImageView) view.findViewById(R.id.giftIcon);
		ImageLoader.load(icon, giftEntity.getIconPath());

		TextView description = (TextView) view.findViewById(R.id.giftTitle);
		description.setText(giftEntity.getTitle());

		TextView bannerContent = (TextView) view.findViewById(R.id.giftDetail);
		// Detail text goes through AppWallConfig with R.string.giftDetail passed alongside the
		// entity's details.
		bannerContent.setText(AppWallConfig.getDetailText(context, giftEntity.getDetails(), R.string.giftDetail));

		TextView btnRate = (TextView) view.findViewById(R.id.giftAction);
		// Same ripple background as the banner card, built from the giftActionBackground color
		// with a 3 dp value.
		ViewUtil.setBackground(btnRate, RippleUtil.createRippleDrawable(context.getResources().getColor(R.color.giftActionBackground), DensityUtil.dp2px(context, 3.0F)));

		btnRate.setOnClickListener(this);
		icon.setOnClickListener(this);
		description.setOnClickListener(this);
		bannerContent.setOnClickListener(this);
		view.findViewById(R.id.giftClose).setOnClickListener(this);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		AppWallTracker.recordClick();
		// Close taps are counted but open nothing.
		if (v.getId() != R.id.giftClose) {
			AppWallManager.getInstance().openGift(super.entity);
		}
	}
}
