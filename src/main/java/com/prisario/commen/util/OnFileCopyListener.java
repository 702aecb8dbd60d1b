/*
 * Listener told the number of bytes copied through onByteLengthCopyed's int argument.
 */
package com.prisario.commen.util;

public interface OnFileCopyListener {
	public void onByteLengthCopyed(int len);
}
