/*
 * Concrete pull-out headers for ExpainBaseView. The top and bottom headers are each inflated from
 * the same layout and keep their own size TextView, and updateSizeText writes a single count line
 * into both.
 */
package com.prisario.gallery.view.expainview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.common.gallery.util.StringUtil;

import image.photoedit.photogallery.R;

public class ExpainLayout extends ExpainBaseView {

  private TextView bottomSizeText;
  private TextView topSizeText;

  public ExpainLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  protected View createBottomView() {
    View inflate = FrameLayout.inflate(getContext(), R.layout.layout_photo_expain_header, null);
    this.bottomSizeText = (TextView) inflate.findViewById(R.id.header_size);
    return inflate;
  }

  @Override
  protected View createTopView() {
    View inflate = FrameLayout.inflate(getContext(), R.layout.layout_photo_expain_header, null);
    this.topSizeText = (TextView) inflate.findViewById(R.id.header_size);
    return inflate;
  }

  /**
   * The string resource is chosen by whether each count is above 1. For example, (5, 1) uses
   * photos_video_size and (1, 0) uses photo_video_size. Both counts are formatted with
   * StringUtil.formatNumber.
   */
  public void updateSizeText(int photoNum, int videoNum) {
    String str;
    TextView textView = this.topSizeText;
    Context context = getContext();
    if (photoNum > 1) {
      if (videoNum > 1) {
        str = context.getString(R.string.photos_videos_size, StringUtil.formatNumber(photoNum),
            StringUtil.formatNumber(videoNum));
      } else {
        str = context.getString(R.string.photos_video_size, StringUtil.formatNumber(photoNum),
            StringUtil.formatNumber(videoNum));
      }
    } else if (videoNum > 1) {
      str = context.getString(R.string.photo_videos_size, StringUtil.formatNumber(photoNum),
          StringUtil.formatNumber(videoNum));
    } else {
      str = context.getString(R.string.photo_video_size, StringUtil.formatNumber(photoNum),
          StringUtil.formatNumber(videoNum));
    }
    textView.setText(str);
    // The bottom header copies the top header's text, so both show the same line. Both views must
    // exist first; the constructor and onFinishInflate create them.
    this.bottomSizeText.setText(this.topSizeText.getText());
  }
}
