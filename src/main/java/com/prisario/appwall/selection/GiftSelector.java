/*
 * Strategy for choosing, holding and releasing one gift from a list.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftSelector {
    void release();

    void update(List list);

    GiftEntity getCurrent();

    void refresh(List list);
}
