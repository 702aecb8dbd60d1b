/*
 * Turns the children of a container that are tagged "rate" into a star row: each one gets the
 * chosen star drawable, a click listener and its position as view id. A click selects that star
 * and every star before it, then reports the zero-based position to the listener.
 */
package com.prisario.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import image.photoedit.photogallery.R;

public final class RatingStarsController implements View.OnClickListener {
    private final List stars = new ArrayList(5);
    private RatingListener listener;

    public RatingStarsController(ViewGroup container, boolean alternateStar) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            // Children without the tag are skipped and keep their ids, so star ids run 0 to n-1 in
            // order.
            if ("rate".equals(child.getTag())) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(alternateStar
                            ? R.drawable.rate_star_alternate : R.drawable.rate_star);
                }
                // the star's index doubles as its view id
                child.setId(stars.size());
                child.setOnClickListener(this);
                stars.add(child);
            }
        }
    }

    public final void setListener(RatingListener ratingListener) {
        this.listener = ratingListener;
    }

    @Override
    public final void onClick(View starView) {
        // Example: clicking the third star gives rating 2 and selects stars 0, 1 and 2,
        // deselecting the rest.
        int rating = starView.getId();
        for (int i = 0; i < stars.size(); ++i) {
            ((View) stars.get(i)).setSelected(i <= rating);
        }

        // Without a listener a click only updates the selection.
        if (listener != null) {
            listener.onRatingSelected(rating);
        }
    }
}
