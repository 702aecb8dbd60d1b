package com.prisario.gallery.view;

/**
 * Receives the result of one drawing on a LockPattern.
 */
public interface LockPatternListener {

    /**
     * A pattern of at least four points, as its cell ids in order, comma separated (e.g. "0,4,8").
     */
    void onPatternComplete(String password);

    /**
     * A pattern of fewer than four points; count is the number of points drawn.
     */
    void onPatternTooShort(int count);
}
