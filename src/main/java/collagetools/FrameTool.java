/*
 * Offers a "none" button and one button per FrameBean.FRAMES entry; each tap passes its frame, or
 * null, to setFrame. setFrame looks up the frame view in the activity each time. It tries the
 * collage layout's id first and then the freestyle one, so the same tool serves both screens.
 */
package collagetools;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The frame around a collage or freestyle canvas (its frame view): none or one of FrameBean's
 * frames.
 */
public class FrameTool extends Operation {
    public FrameTool(Activity activity) {
        super(activity);
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_effect_none), 0, v -> setFrame(null));
        for (final FrameBean.Frame frame : FrameBean.FRAMES) {
            // Each frame's own colour is used as its button colour.
            button(row, frame.getName(), frame.getColor(), v -> setFrame(frame));
        }
    }

    public void setFrame(FrameBean.Frame frame) {
        FreestyleFrameView frameView = activity.findViewById(R.id.collage_frame_view);
        if (frameView == null) {
            frameView = activity.findViewById(R.id.freestyle_frame_view);
        }
        // A null frame is passed on as is; for the "none" button this removes the frame.
        frameView.setFrame(frame);
    }
}
