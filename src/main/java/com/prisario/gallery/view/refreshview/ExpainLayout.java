/*
 * Supplies the same inflated strip layout for both ends of ExpainBaseView and keeps one count
 * label in each, both filled with identical text.
 */
package com.prisario.gallery.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public class ExpainLayout extends ExpainBaseView {
    private TextView topText;
    private TextView bottomText;

    public ExpainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getTopExpainView() {
        // This is called from the super constructor; topText has no initializer, so the value set
        // here survives once this class's own fields are initialized.
        View view = FrameLayout.inflate(getContext(), R.layout.layout_photo_expain_header, null);
        topText = (TextView) view.findViewById(R.id.header_size);
        return view;
    }

    @Override
    protected View getBottomExpainView() {
        View view = FrameLayout.inflate(getContext(), R.layout.layout_photo_expain_header, null);
        bottomText = (TextView) view.findViewById(R.id.header_size);
        return view;
    }

    /**
     * Each count takes its plural form only above 1, so counts of 0 and 1 both use the singular;
     * for example, 3 photos and 1 video select photos_video_size. Both labels must already exist,
     * which holds once inflation has finished.
     */
    public void updateSizeText(int photoCount, int videoCount) {
        Context context = getContext();
        String text;
        if (photoCount > 1) {
            if (videoCount > 1) {
                text = context.getString(R.string.photos_videos_size, photoCount, videoCount);
            } else {
                text = context.getString(R.string.photos_video_size, photoCount, videoCount);
            }
        } else {
            if (videoCount > 1) {
                text = context.getString(R.string.photo_videos_size, photoCount, videoCount);
            } else {
                text = context.getString(R.string.photo_video_size, photoCount, videoCount);
            }
        }
        topText.setText(text);
        bottomText.setText(topText.getText());
    }
}
