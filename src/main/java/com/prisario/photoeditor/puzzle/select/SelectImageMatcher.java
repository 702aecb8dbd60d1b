/*
 * Predicate that accepts an object equal to the target SelectImage; the object is cast first, so
 * any non-null object that is not a SelectImage throws ClassCastException.
 */
package com.prisario.photoeditor.puzzle.select;

import com.lb.library.FilterPredicate;

final class SelectImageMatcher implements FilterPredicate {
    final SelectedImages owner;
    final SelectImage target;

    SelectImageMatcher(SelectedImages selectedImages, SelectImage selectImage) {
        this.owner = selectedImages;
        this.target = selectImage;
    }

    @Override
    public final boolean test(Object obj) {
        return this.target.equals((SelectImage) obj);
    }
}
