/*
 * Wraps the Android media-effects sharpen effect. setSharpen stores a scale, and process passes
 * that scale as the "scale" parameter while rendering the source texture into the target texture.
 */
package com.prisario.photoeditor.filter;

import android.media.effect.Effect;
import android.media.effect.EffectFactory;

import com.prisario.photoeditor.view.photo.Photo;

public class SharpenFilter extends Filter {
	
	private float scale;

	@Override
	public void process(Photo source, Photo target) {
		Effect effect = getEffect(EffectFactory.EFFECT_SHARPEN);
		// The value sent here is the one from the latest setSharpen call.
		effect.setParameter("scale", scale);
		effect.apply(source.texture(), source.width(), source.height(), target.texture());
	}

	public void setSharpen(float scale) {
		this.scale = scale;
		validate();
	}

}
