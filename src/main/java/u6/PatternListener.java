/*
 * Callback contract for one drawing on the pattern grid: a start, then either the completed
 * pattern string or the count of a too-short one.
 */
package u6;

/**
 * What the pattern grid (PatternLockView) reports of one drawing (written for its callers: the
 * class was not in the tree).
 */
public interface PatternListener {
    void onPatternStart();

    /** A pattern of the accepted length, as its cell ids in order, comma separated ("0,4,8"). */
    void onPatternComplete(String pattern);

    void onPatternTooShort(int count);
}
