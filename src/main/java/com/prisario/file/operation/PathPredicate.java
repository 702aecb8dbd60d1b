/*
 * Matches a FileEntity whose data path equals the given path exactly; each tested entity must have
 * non-null data.
 */
package com.prisario.file.operation;

import com.prisario.file.entity.FileEntity;
import com.lb.library.FilterPredicate;

// 路径是否一致
final class PathPredicate implements FilterPredicate {
    final String path;

    PathPredicate(String path) {
        this.path = path;
    }

    @Override
    public final boolean test(Object o) {
        return ((FileEntity) o).data.equals(this.path);
    }
}
