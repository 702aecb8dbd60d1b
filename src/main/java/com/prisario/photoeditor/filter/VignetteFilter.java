/*
 * Wraps the Android media-effects vignette effect, passing the stored scale when rendering the
 * source texture into the target.
 */
package com.prisario.photoeditor.filter;

import android.media.effect.Effect;
import android.media.effect.EffectFactory;

import com.prisario.photoeditor.view.photo.Photo;

public class VignetteFilter extends Filter {

	private float scale;

	/**
	 * The sharpen, straighten and tint wrappers do not override isFilterEffect or isSpecialFilter,
	 * but this filter returns true from both.
	 */
	@Override
	public boolean isFilterEffect() {
		return true;
	}

	@Override
	public boolean isSpecialFilter() {
		return true;
	}

	@Override
	public void process(Photo source, Photo target) {
		Effect effect = getEffect(EffectFactory.EFFECT_VIGNETTE);
		effect.setParameter("scale", scale);
		effect.apply(source.texture(), source.width(), source.height(), target.texture());
	}

	public void setScale(float scale) {
		this.scale = scale;
		validate();
	}

}
