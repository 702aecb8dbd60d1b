/*
 * Adds placement to the agent contract: a banner can attach itself to a container and expose its
 * view.
 */
package com.prisario.ads.core.agent;

import android.view.View;
import android.view.ViewGroup;

public abstract class BannerAgent implements AdAgent {
	public abstract void attachTo(ViewGroup viewGroup);

	public abstract View getView();
}
