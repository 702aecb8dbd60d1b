/*
 * Test used by filterGifts; gifts it rejects are the ones kept.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

public interface GiftFilter {
    boolean accept(GiftEntity entity);
}
