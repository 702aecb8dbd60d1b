package com.prisario.gallery.view.recyclerview;

/**
 * Supplies the header text for the item at a position.
 */
public interface SectionTextProvider {
	String getSectionName(int position);
}
