/*
 * Draws a floating rounded label at the top-left of the list that names the section of the first
 * visible item, with the text taken from a SectionTextProvider. The constructor fixes the text
 * size, colour, paddings and margins in pixels. onDrawOver runs after the items are drawn on each
 * frame: it asks the provider for the name at the layout manager's first visible position, then
 * paints a background pill and the text over it. While item 0 is still near the top, the label is
 * moved up out of sight and slides in as that item scrolls away.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import android.view.View;

import com.lb.library.DensityUtil;

public final class SectionHeaderDecoration extends ItemDecoration {
	
    private SectionTextProvider sectionTextProvider;
    private Drawable backgroundDrawable;
    private Paint textPaint;
    
    private int paddingLeft ;
    private int paddingRight ;
    private int paddingTop ;
    private int paddingBottom ;
    
    private int marginLeft ;
    private int marginTop;
    
    private int textSize ;
    private int textColor ;

    public SectionHeaderDecoration(Context context,SectionTextProvider textProvider) {
    	this.sectionTextProvider = textProvider;
    	
    	textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	textSize = DensityUtil.sp2px(context, 14);
    	textPaint.setTextSize(textSize);
    	textColor = 0xff333333 ;
    	textPaint.setColor(textColor);
    	
    	paddingLeft = DensityUtil.dp2px(context, 12) ;
    	paddingRight = DensityUtil.dp2px(context, 12) ;
    	paddingTop = DensityUtil.dp2px(context, 4) ;
    	paddingBottom = DensityUtil.dp2px(context, 4) ;
    	
    	marginLeft = DensityUtil.dp2px(context, 4) ;
    	marginTop = DensityUtil.dp2px(context, 8) ;

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(DensityUtil.dp2px(context, 10));
		drawable.setColor(0xdbffffff);
		backgroundDrawable = drawable;
	}

    /**
     * Only defers to the default, so no space is reserved for the label and it overlaps the items
     * beneath it.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		super.getItemOffsets(outRect, view, parent, state);
    }
    
    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, State state) {
		super.onDrawOver(c, parent, state);
		
		if(sectionTextProvider==null){
			return;
		}

		int childCount = parent.getChildCount();
		if (childCount ==  0) {
			return;
		}
        View topView = parent.getChildAt(0);

        ViewHolder holder = parent.getChildViewHolder(topView);
		if (holder == null) {
			return;
		}

		String headerString = null;
		
		// The layout manager must be a LinearLayoutManager or a subclass such as
		// GridLayoutManager, or this cast throws. A null name becomes empty, so only the padded
		// background is drawn.
		headerString = sectionTextProvider.getSectionName(((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition());
		if (headerString == null) {
			headerString = "";
		}

        int top = marginTop;
		// Example with textSize 42 and marginTop 24 (sum 66): at rest topView.getTop() is 0, so
		// top is -66 and bottom is -24, and the label is fully above the view. At getTop -30, top
		// is -36. At -66 the test fails and the label rests at 24.
		if (holder.getAdapterPosition() == 0 && topView.getTop() > -(textSize + marginTop)) {
			top = -topView.getTop()- (textSize + marginTop);
		}
        
        int left = marginLeft;
        // The pill spans the measured text width plus both paddings, and the text starts after the
        // left padding.
        int right = (int) (left + textPaint.measureText(headerString));
        int bottom = top + textSize;
        

		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(left, top - paddingTop, right + paddingLeft + paddingRight, bottom+paddingBottom);
			backgroundDrawable.draw(c);
		}
        c.drawText(headerString, left + paddingLeft, DensityUtil.getBaseline(textPaint, (top + bottom) / 2), textPaint);

    }
}
