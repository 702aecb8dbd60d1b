package collagetools;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.FrameBean;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The frame around the collage: none or one of FrameBean's frames.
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
            button(row, frame.getName(), frame.getColor(), v -> setFrame(frame));
        }
    }

    public void setFrame(FrameBean.Frame frame) {
        ((CollageActivity) activity).frameView.setFrame(frame);
    }
}
