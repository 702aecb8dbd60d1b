/*
 * Builds the banner-style gift card by inflating a layout, filling in the icon, title and banner
 * bitmap, and styling the action button with a ripple background. Every part shares one click
 * handler. Each tap records a click, and a tap on anything but the close control opens the gift
 * through the app-wall manager.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallTracker;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.loader.ImageLoader;
import com.lb.library.DensityUtil;
import com.lb.library.RippleUtil;
import com.lb.library.ViewUtil;

/**
 * 包含横幅图片
 */
public final class ImageGiftView extends BaseGiftView implements View.OnClickListener {
	private View view;

	public ImageGiftView(Context context, GiftEntity giftEntity, Bitmap banner) {
		super(context, giftEntity);
		// Inflated without a parent, so the caller must attach the returned view to a container.
		view = LayoutInflater.from(context).inflate(R.layout.gift_image, null);
		ImageView icon = (ImageView) view.findViewById(R.id.giftIcon);
		ImageLoader.load(icon, giftEntity.getIconPath());

		TextView description = (TextView) view.findViewById(R.id.giftTitle);
		description.setText(giftEntity.getTitle());

		TextView btnRate = (TextView) view.findViewById(R.id.giftAction);
		ViewUtil.setBackground(btnRate, RippleUtil.createRippleDrawable(context.getResources().getColor(R.color.giftActionBackground), DensityUtil.dp2px(context, 3.0F)));

		ImageView bannerContent = (ImageView) view.findViewById(R.id.giftBanner);
		bannerContent.setImageBitmap(banner);
		// Posted so it runs after layout, when the image view has a measured width to scale the
		// banner height from.
		bannerContent.post(new ImageHeightAdjuster(this, bannerContent));

		btnRate.setOnClickListener(this);
		bannerContent.setOnClickListener(this);
		icon.setOnClickListener(this);
		description.setOnClickListener(this);
		view.findViewById(R.id.giftClose).setOnClickListener(this);
		view.findViewById(R.id.giftContainer).setOnClickListener(this);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		AppWallTracker.recordClick();
		// A tap on the close control is still counted as a click but does not open the gift.
		if (v.getId() != R.id.giftClose) {
			AppWallManager.getInstance().openGift(super.entity);
		}
	}
}
