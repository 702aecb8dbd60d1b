/*
 * Wraps the Android media-effects tint effect. setTint stores an int color, and process passes
 * that color as the "tint" parameter when rendering the source texture into the target.
 */
package com.prisario.photoeditor.filter;

import android.media.effect.Effect;
import android.media.effect.EffectFactory;

import com.prisario.photoeditor.view.photo.Photo;

public class TintFilter extends Filter {

	private int tint;
	
	@Override
	public void process(Photo source, Photo target) {
		Effect effect = getEffect(EffectFactory.EFFECT_TINT);
		effect.setParameter("tint", tint);
		effect.apply(source.texture(), source.width(), source.height(), target.texture());
	}

	public void setTint(int tint) {
		this.tint = tint;
		validate();
	}
}
