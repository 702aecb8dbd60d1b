/*
 * Immutable bus message with three flags for what a scan changed; subscribers read the public
 * final fields directly.
 */
package com.prisario.gallery.module.event;

/**
 * Posted by ImageScanner after a scan changed the media data: whether images were added, updated
 * or removed.
 */
public final class ImageChangedEvent {
	public final boolean added;
	public final boolean updated;
	public final boolean removed;

	public ImageChangedEvent(boolean added, boolean updated, boolean removed) {
		this.added = added;
		this.updated = updated;
		this.removed = removed;
	}
}
