/*
 * Wraps the Android media-effects straighten effect, which renders the source texture into the
 * target rotated by a stored angle.
 */
package com.prisario.photoeditor.filter;

import android.media.effect.Effect;
import android.media.effect.EffectFactory;

import com.prisario.photoeditor.view.photo.Photo;

public class StraightenFilter extends Filter {

	public static final float MAX_DEGREES = 30.0f;
	
	private float angle;
	
	@Override
	public void process(Photo source, Photo target) {
		Effect effect = getEffect(EffectFactory.EFFECT_STRAIGHTEN);
		effect.setParameter("maxAngle", MAX_DEGREES);
		effect.setParameter("angle", angle);
		effect.apply(source.texture(), source.width(), source.height(), target.texture());
	}

	public void setAngle(float angle) {
		// The angle is stored negated, so setAngle(10) makes process pass -10 as "angle". The
		// effect's maxAngle stays fixed at MAX_DEGREES, which is 30.
		this.angle = -angle;
		validate();
	}

}
