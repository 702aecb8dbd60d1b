/*
 * Callback that receives the managed gift list after each change.
 */
package com.prisario.appwall.selection;

import java.util.List;

public interface GiftsChangedListener {
	void onGiftsChanged(List list);
}
