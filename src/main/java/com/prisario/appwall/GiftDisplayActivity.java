/*
 * Screen that shows one featured gift, fills a row of "more" slots from a gift list, and reports
 * its lifecycle to an optional ad event listener. show() keeps the listener in a static map under
 * a time-based key and passes that key in the intent. onCreate reads the listener back, and finish
 * or onDestroy report closing and remove the entry. Clicks mark the chosen gift as used in the app
 * wall's data source and open it after closing.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.ads.core.AdEventListener;
import com.prisario.appwall.util.AppWallConfig;
import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.loader.ImageLoader;
import com.lb.library.DensityUtil;
import com.lb.library.RippleUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GiftDisplayActivity extends Activity implements View.OnClickListener {

	private GiftEntity gift;
	private ArrayList giftList;
	private AdEventListener listener;
	private String listenerKey;

	/**
	 * Shared across instances. An entry lives from show() until the activity reports failure or
	 * closing.
	 */
	private static final Map listenersByKey = new HashMap();
	
	private void releaseListener(){
        if (listenerKey!=null) {
        	GiftDisplayActivity.listenersByKey.remove(listenerKey);
		}
        listener=null;
    }

	/**
	 * With a null gift nothing starts, and the listener, if any, gets onAdFailed directly. A
	 * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public static void show(Context context, GiftEntity gift, ArrayList arrayList, AdEventListener listener){
        Intent intent=new Intent(context, GiftDisplayActivity.class);
        if (gift!=null) {
			intent.putExtra("KEY_GIFT", gift);
			if (listener!=null) {
				String key = String.valueOf(System.currentTimeMillis());
				GiftDisplayActivity.listenersByKey.put(key, listener);
				intent.putExtra("KEY_LISTENER", key);
			}
			intent.putParcelableArrayListExtra("KEY_GIFT_LIST", arrayList);
            if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}else if (listener!=null) {
            listener.onAdFailed("No Gift to display");
        }
    }
	
	@Override
	protected void onCreate(Bundle bundle){
		// The window feature is requested before super.onCreate and setContentView, as Android
		// requires.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		super.onCreate(bundle);
		Intent startIntent=getIntent();
		if (startIntent!=null) {
			this.gift=(GiftEntity)startIntent.getParcelableExtra("KEY_GIFT");
			this.giftList=startIntent.getParcelableArrayListExtra("KEY_GIFT_LIST");
			this.listenerKey=startIntent.getStringExtra("KEY_LISTENER");
			if (this.listenerKey!=null) {
				this.listener=(AdEventListener)listenersByKey.get(this.listenerKey);
			}
		}
		// Without a gift the listener is released before finish(), so the overridden finish() sees
		// null and onAdClosed does not follow onAdFailed.
		if ((this.gift==null?0:1)==0) {
			if (this.listener!=null) {
				this.listener.onAdFailed("No Gift to display");
				releaseListener();
			}
			finish();
		}else{
			setContentView(R.layout.gift_display);
			final ImageView ivGiftImage=(ImageView)findViewById(R.id.giftImage);
			final TextView tvGiftName=(TextView)findViewById(R.id.giftName);
			final TextView tvGiftTrial=(TextView)findViewById(R.id.giftDescription);
			tvGiftName.setText(gift.getName());
			tvGiftTrial.setText(AppWallConfig.formatDescription(this, this.gift.getDescription()));
			ImageLoader.load(ivGiftImage, gift.getIconUrl());
			ivGiftImage.setOnClickListener(this);
			tvGiftName.setOnClickListener(this);
			tvGiftTrial.setOnClickListener(this);
			findViewById(R.id.giftContent).setOnClickListener(this);
			final TextView mTvGetNow=(TextView)findViewById(R.id.giftGetNow);
			ViewUtil.setBackground(mTvGetNow, RippleUtil.createRippleDrawable(getResources().getColor(R.color.giftButton), DensityUtil.dp2px(this, 100.0F)));
			mTvGetNow.setOnClickListener(this);
			// The icon is sized to the button text plus 4sp in pixels, so it scales with the text.
			int iconSize=(int)mTvGetNow.getTextSize()+DensityUtil.sp2px(this, 4.0F);
			Drawable drawable=getResources().getDrawable(R.drawable.gift_get_now_icon);
			drawable.setBounds(0, 0, iconSize, iconSize);
			mTvGetNow.setCompoundDrawables(drawable,null, null, null);
			TextView mTvClose=(TextView)findViewById(R.id.giftClose);
			mTvClose.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mTvClose.setOnClickListener(this);
			ViewGroup mMoreLayout=(ViewGroup)findViewById(R.id.giftMoreLayout);
			int giftsCount = this.giftList.size();
			int childCount = mMoreLayout.getChildCount();
			int childNum=0;
			// fill the "more" slots with the listed gifts, hide the unused ones
			while (childNum < childCount) {
				if(childNum>=giftsCount){
					mMoreLayout.getChildAt(childNum).setVisibility(View.INVISIBLE);
				}else{
					GiftEntity tempGift=(GiftEntity)this.giftList.get(childNum);
					View tempView=mMoreLayout.getChildAt(childNum);
					ImageView ivIcon=(ImageView)tempView.findViewById(R.id.giftItemIcon);
					TextView tvName=(TextView)tempView.findViewById(R.id.giftItemName);
					tvName.setText(tempGift.getName());
					ImageLoader.load(ivIcon, tempGift.getIconUrl());
					tempView.setTag(tempGift);
					tempView.setOnClickListener(this);					
				}
				childNum++;
			}
			if (this.listener!=null) {
				this.listener.onAdShown();
            }
		}
	}
	
	@Override
	public void finish(){
        super.finish();
        if (this.listener!=null) {
			this.listener.onAdClosed();
			releaseListener();
		}
    }
	
	@Override
	protected void onDestroy(){
        if (this.listener!=null) {
			this.listener.onAdClosed();
			releaseListener();
		}
        super.onDestroy();
    }
	
	/**
	 * Marks only the first gift in the data source that equals the given one. It does nothing when
	 * the gift or the source is null.
	 */
	private static void markGiftAsViewed(GiftEntity gift){
        GiftDataSource source=AppWallManager.getInstance().getGiftDataSource();
        if (!(gift==null||source==null)) {
			Iterator iterator=source.getGifts().iterator();
			while (iterator.hasNext()) {
				GiftEntity temp=(GiftEntity)iterator.next();
				if (temp.equals(gift)) {
					temp.setUsed(true);
					return;
				}
			}
		}
    }
	
	  @Override
      public void onClick(View v) {
          if (v.getId()==R.id.giftClose) {
              finish();
          }else if(v.getId()==R.id.giftGetNow||v.getId()==R.id.giftImage||v.getId()== R.id.giftName||v.getId()==R.id.giftDescription||v.getId()==R.id.giftContent){
              markGiftAsViewed(this.gift);
              finish();
              AppWallManager.getInstance().openGift(this.gift);
          }else{
              GiftEntity gift=(GiftEntity)v.getTag();
              markGiftAsViewed(gift);
              finish();
              AppWallManager.getInstance().openGift(gift);
          }
      }

}
