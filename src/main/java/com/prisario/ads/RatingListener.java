package com.prisario.ads;

/**
 * rating is the star index starting at 0, not a count of stars.
 */
public interface RatingListener {
    /**
     * 评论后被调用
     * @param rating 评论
     */
    void onRatingSelected(int rating);
}
