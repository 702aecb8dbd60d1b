/*
 * Builds a column of three button rows (text colours, the fonts FontManager lists, and three
 * alignments) whose handlers each restyle the sticker StickerView has selected at tap time. Every
 * handler goes through current(), so a tap does nothing when no sticker is selected or the
 * selected one is not a TextSticker. refreshMode and onStickerAdded are the editor's hooks for a
 * change of selection: the first only ever hides the panel, the second only shows it.
 */
package stickertools;

import android.app.Activity;
import android.text.Layout;
import android.widget.LinearLayout;
import android.view.View;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;

import collagetools.Colors;
import font.FontManager;
import image.photoedit.photogallery.R;

/**
 * The selected text sticker's style: its colour, font and alignment.
 */
public class StickerEditTool extends ActiveTool {
    private final StickerView stickerView;

    public StickerEditTool(Activity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout colors = row(column);
        // Colors.VALUES and Colors.NAMES are read at the same index, so the two arrays must keep
        // the same length and order.
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, v -> {
                TextSticker text = current();
                if (text != null) {
                    text.setTextColor(color);
                }
            });
        }
        LinearLayout fonts = row(column);
        // The fonts are listed when createView runs, so the row shows the list as it was at that
        // moment.
        for (final FontEntity font : FontManager.getInstance().getFonts()) {
            button(fonts, font.getName(), 0, v -> applyFont(font));
        }
        LinearLayout aligns = row(column);
        alignButton(aligns, R.string.collage_text_left, Layout.Alignment.ALIGN_NORMAL);
        alignButton(aligns, R.string.collage_text_center, Layout.Alignment.ALIGN_CENTER);
        alignButton(aligns, R.string.collage_text_right, Layout.Alignment.ALIGN_OPPOSITE);
        return column;
    }

    private void alignButton(LinearLayout row, int name, final Layout.Alignment alignment) {
        button(row, activity.getString(name), 0, v -> {
            TextSticker text = current();
            if (text != null) {
                text.setAlignment(alignment).rebuild();
            }
        });
    }

    /**
     * Null covers both no selection and a selected sticker of another kind; every handler treats
     * the two alike.
     */
    private TextSticker current() {
        return stickerView.getCurrentSticker() instanceof TextSticker ? (TextSticker) stickerView.getCurrentSticker() : null;
    }

    /**
     * A font change also calls rebuild, as an alignment change does; a null font or a non-text
     * selection leaves the sticker as it is.
     */
    public void applyFont(FontEntity font) {
        TextSticker text = current();
        if (text != null && font != null) {
            text.setFont(font);
            text.rebuild();
        }
    }

    /** Shows the panel for the sticker now selected: it closes when that is no text. */
    public void refreshMode() {
        if (current() == null) {
            hide();
        }
    }

    /** A text was just added (and selected): the panel is for it. */
    public void onStickerAdded() {
        show(false);
    }
}
