/*
 * A plain mutable holder whose public fields both start at 0.
 */
package i6;

/**
 * Where a list was scrolled: its first shown item and that item's top (written for its callers:
 * the class was not in the tree).
 */
public final class ScrollPosition {
    public int position;
    public int offset;
}
