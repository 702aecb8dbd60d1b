/*
 * Shows the subtitle line for the current playback position as text, drawn over an outline copy of
 * itself. bindSubtitles attaches a SubtitleManager for the current ImageEntity, and updatePosition
 * stores the position and runs updateTask. updateTask looks up the line at the position plus the
 * entity's subtitle delay, and while playing it reschedules itself after getNextDelay
 * milliseconds. The child outlineView mirrors text, gravity, size, typeface and layout, uses a
 * stroke paint, and is drawn under the main text when a stroke width is set. The background color
 * is shown only while a line is on screen.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import subtitle.SubtitleManager;
import subtitle.SubtitleLine;

import com.prisario.commen.util.StringUtil;

import player.PlaybackController;
import player.PlayModeManager;

public class SubtitleView extends TextView {

    /**
     * Entity whose subtitles are shown. Its subtitle delay offsets every lookup, and bindSubtitles
     * accepts data only for an entity with the same path and title.
     */
    private ImageEntity imageEntity;

    private SubtitleManager subtitleManager;
    private boolean playing;
    /**
     * Position used for the next lookup. updateTask advances it by each scheduled delay, so
     * between updatePosition calls it follows the delays rather than the player.
     */
    private long positionMs;

    /**
     * Whether a line is on screen. It makes the background change only when visibility changes,
     * and tells setBackgroundStyle whether to repaint at once.
     */
    private boolean subtitleShown;

    private Paint strokePaint;
    /**
     * Zero turns off drawing of the outline in onDraw.
     */
    private int strokeWidth = 0;
    private int backgroundColor = 0;
    private float backgroundAlpha = 0;
    // 用于绘制描边的文字
    public TextView outlineView;

    // 按播放位置刷新字幕，播放时定时切换到下一条
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (subtitleManager == null) {
                return;
            }
            // For example, a position of 10000 ms with a delay of 500 looks up the line at 10500
            // ms.
            final long time = imageEntity != null ? positionMs + imageEntity.getSubtitleDelay() : positionMs;
            SubtitleLine subtitleLine = subtitleManager.getLine(time);
            if (subtitleLine != null) {
                CharSequence oldMessage = getText();
                setText(subtitleLine.getText());
                compareText(oldMessage != null ? oldMessage.toString() : "", subtitleLine.getText());
                outlineView.setText(subtitleLine.getText());
                if (!subtitleShown) {
                    // The background is set only on the change from hidden to shown, not on every
                    // line.
                    applyBackground();
                }
                subtitleShown = true;
            } else {
                setText("");
                outlineView.setText("");
                if (subtitleShown) {
                    clearBackground();
                }
                subtitleShown = false;
            }
            // When paused, the current line is shown once and no timer is set.
            if (!playing) {
                return;
            }
            final long delayTime = subtitleManager.getNextDelay(time);
            // A result of -1 ends the chain, so no further update is scheduled.
            if (delayTime == -1) {
                return;
            }
            // Moves the position forward by the delay so the next run looks up the moment it
            // fires. For example, 10000 with a delay of 1200 makes the next run use 11200.
            positionMs += delayTime;
            postDelayed(this, delayTime);
        }
    };

    private void initOutline(Context context, AttributeSet attrs) {
        outlineView = new TextView(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Switches the outline view's own paint to stroke, so its copy of the text renders as an
        // outline only; setStrokeStyle sets the width on this same paint.
        strokePaint = outlineView.getPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        outlineView.setGravity(getGravity());
    }

    private void compareText(String oldMessage, String newMessage) {
        if (StringUtil.isEmpty(newMessage)) {
            return;
        }
        TextUtils.equals(newMessage, oldMessage);
    }

    public void clearBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        colorDrawable.setAlpha(0);
        setBackground(colorDrawable);
    }

    /**
     * Drops the old manager and any pending update, so a line from the previous entity cannot
     * appear. Subtitles must be bound again after this call.
     */
    public void setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        subtitleManager = null;
        setText("");
        outlineView.setText("");
        removeCallbacks(updateTask);
    }

    public void bindSubtitles(ImageEntity videoEntity, SubtitleManager subtitles) {
        // Ignores subtitles whose entity does not match the current one by path and title, so
        // results meant for an earlier entity are discarded.
        if (videoEntity == null || imageEntity == null
                || !StringUtil.isEqual(videoEntity.getPath(), imageEntity.getPath())
                || !StringUtil.isEqual(videoEntity.getTitle(), imageEntity.getTitle())) {
            return;
        }
        imageEntity = videoEntity;
        subtitleManager = subtitles;
        // Shows the view and syncs it to the player's position only when subtitles exist and the
        // subtitle setting is on. Otherwise the view is emptied and hidden.
        if (subtitles != null && PlayModeManager.getInstance().isSubtitleEnabled()) {
            setVisibility(VISIBLE);
            updatePosition(PlaybackController.getInstance().getCurrentPosition());
        } else {
            setText("");
            outlineView.setText("");
            setVisibility(GONE);
        }
    }

    public void setShadowEnabled(boolean enabled, int dy) {
        setShadowLayer(2, 5, 0, enabled ? 0x80000000 : Color.TRANSPARENT);
    }

    public void setAlignment(int alignment) {
        int gravity = Gravity.START;
        // Alignment 0, 1 and 2 map to start, center and end on both views; any other value returns
        // and leaves alignment unchanged.
        switch (alignment) {
            case 0: {
                gravity = Gravity.START;
                this.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;
            }
            case 1: {
                gravity = Gravity.CENTER;
                this.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            }
            case 2: {
                gravity = Gravity.END;
                this.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                break;
            }
            default:
                return;
        }
        this.setGravity(gravity);
        outlineView.setGravity(gravity);
    }

    public void setTextAlpha(int color, float alpha) {
        this.setTextColor(withAlpha(color, alpha));
        // The outline keeps its own color and only has its alpha replaced.
        outlineView.setTextColor(withAlpha(outlineView.getCurrentTextColor(), alpha));
    }

    // 将透明度(0~1)合成到颜色中
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0.0f) {
            alpha = 0.f;
        }
        if (alpha > 1.f) {
            alpha = 1.f;
        }
        int mAlpha = (int) (alpha * 255);
        return (mAlpha << 24) | (color & 0x00ffffff);
    }

    public void updatePosition(long positionMs) {
        this.positionMs = positionMs;
        // Removes the pending task first so only one timer chain runs; otherwise a seek would
        // leave the old chain firing alongside the new one.
        removeCallbacks(updateTask);
        updateTask.run();
    }

    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        if (!isPlaying) {
            // Pausing cancels the timer. Resuming does not restart it; the next updatePosition
            // call does.
            removeCallbacks(updateTask);
        }
    }

    public void setBackgroundStyle(float alpha, int color) {
        this.backgroundColor = color;
        this.backgroundAlpha = alpha;
        if (subtitleShown) {
            applyBackground();
        }
    }

    public void setStrokeStyle(int width, int color) {
        // The stroke color becomes the outline's text color and the width goes to its paint. A
        // width of 0 stops onDraw from drawing the outline.
        this.strokeWidth = width;
        outlineView.setTextColor(color);
        strokePaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void applyBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(backgroundColor);
        // backgroundAlpha, in 0..1, is scaled to 0..255; for example, 0.6 gives 153.
        colorDrawable.setAlpha((int) (backgroundAlpha * 255));
        setBackground(colorDrawable);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutline(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth != 0) {
            // The outline is drawn first so the filled text sits on top of the stroke.
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the outline this view's bounds so both texts lay out in the same space.
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Copies this view's text to the outline when they differ, covering text set directly
        // rather than through updateTask.
        if (outlineView.getText() == null || (!outlineView.getText().equals(getText()))) {
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the outline with the same specs so it wraps text at the same width.
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        outlineView.setTextSize(unit, size);
    }



    /**
     * Shows the lines of the subtitle file read for the video (SubtitleHelper), none for null.
     */
    public void setSubtitle(ImageEntity videoEntity, File subtitle) {
        // A null file binds no subtitles, which empties and hides the view.
        bindSubtitles(videoEntity, subtitle == null ? null : SubtitleManager.forFile(subtitle));
    }

    /**
     * Type is a Typeface style (0 normal, 1 bold, 2 italic, 3 both).
     */
    public void setFontStyle(int type, int color) {
        setTypeface(Typeface.defaultFromStyle(type));
        outlineView.setTypeface(Typeface.defaultFromStyle(type));
        // Only the main text takes this color; the outline keeps the color from setStrokeStyle.
        setTextColor(color);
    }

    public void setShadowStyle(float radius, int color) {
        // A radius of zero or less makes the shadow transparent.
        setShadowLayer(radius, 0, 0, radius > 0 ? color : Color.TRANSPARENT);
    }
}
