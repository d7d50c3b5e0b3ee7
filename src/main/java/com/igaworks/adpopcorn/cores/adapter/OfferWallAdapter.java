/*
 * Binds a list of OfferDetail entries to offer-wall rows built by OfferWallItemViewFactory, and
 * reuses each row's ItemViewHolder when the list hands back a recycled view. The constructor
 * resolves theme colours and builds one set of drawables that every row shares. getView then fills
 * the title, subtitle, condition, status and badge views, starts the icon load through ImageLoader
 * and keeps a weak reference to the row. Taps on a row's container go to a single
 * OfferWallClickListener, which reads the position tag set here and posts it to the handler. Badge
 * bitmaps come from assets and stay in a static cache until recycle clears it, together with the
 * remembered rows.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.adapter.model.OfferDetail;
import com.igaworks.adpopcorn.cores.adapter.holder.ItemViewHolder;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OfferWallAdapter extends BaseAdapter {
	private Context context;
	private List offers;
	/**
	 * Static, so decoded badge bitmaps are shared by every adapter instance; keys are the boxed
	 * badge type.
	 */
	private static HashMap bitmapCache = new HashMap();
	
	/**
	 * Receives each bitmap that loadIcon decodes, so recycle can empty it alongside the cache.
	 */
	public List iconBitmaps = new ArrayList();
	private LabelStrings strings;
	private GradientDrawable roundedBackground;
	private String textColorHex, textColorHexNoAlpha, rewardColorHex;
	private GradientDrawable themeBorderBg;
	private GradientDrawable innerLayerBg;
	private Drawable[] layers;
	private LayerDrawable itemBackground;
	/**
	 * Weak references to views returned by getView, so recycle can reach the rows without keeping
	 * them alive.
	 */
	private List viewRefs = new ArrayList();
	
	// listeners
	View.OnClickListener clickListener;
	/**
	 * May be null; the click listener then posts nothing.
	 */
	Handler handler;
	
	public OfferWallAdapter(Context context, List offers, LabelStrings strings, Handler handler) {
		this.clickListener = new OfferWallClickListener(this);
		this.context = context;
		this.offers = offers;
		this.strings = strings;
		this.handler = handler;
		
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME){
			// %08x keeps all four bytes, so 0x80123456 gives "#80123456", and a negative int
			// prints as its unsigned hex.
			rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}else{
			rewardColorHex = "#ffeb4f23";
		}
		

		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME){
			
			textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			// '#' only starts the string, so the check below matches only an alpha byte of ff,
			// which becomes 00: 0xff123456 turns into "#00123456", while other alpha values pass
			// through unchanged.
			textColorHexNoAlpha = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			// Html <font> 색상용으로 알파값 제거
			if(textColorHexNoAlpha.contains("#ff"))
				textColorHexNoAlpha = textColorHexNoAlpha.replace("#ff", "#00");
			
		}else{
			textColorHex = "#ff355b07";
			textColorHexNoAlpha = "#355b07";
		}

		// Eight dp scaled to pixels and truncated, e.g. 12 at scale 1.5; the array below repeats
		// it as the x and y radius for all four corners.
		int radius = (int)(8 * DensityUtils.getScale(context));
		roundedBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xff545757, 0xff545757});
		roundedBackground.setShape(GradientDrawable.RECTANGLE);
		roundedBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		roundedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// 연두색 테두리
		themeBorderBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		themeBorderBg.setShape(GradientDrawable.RECTANGLE);
		themeBorderBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The 2px stroke uses the theme colour when one is set, otherwise the fixed default.
		themeBorderBg.setStroke(2, Color.parseColor(AdPOPcornStyler.themeStyle.themeColor !=AdPOPcornStyler.themeStyle.DEFAULT_THEME ? String.format("#%08x", AdPOPcornStyler.themeStyle.themeColor) : "#ff7bb833"));
		
		// 흰색 배경
		innerLayerBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		innerLayerBg.setShape(GradientDrawable.RECTANGLE);
		innerLayerBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		layers = new Drawable[] {
			themeBorderBg // 테두리(연두색)
			, innerLayerBg // 배경(흰색)
		};
		// Layer 1 covers layer 0 except a 2px strip on the right and bottom, so only those edges
		// of the stroke show; this one instance is set on every row container.
		itemBackground = new LayerDrawable(layers);
		itemBackground.setLayerInset(0, 0, 0, 0, 0); // 0번째 레이어는 좌상우하 모두 0
		itemBackground.setLayerInset(1, 0, 0, 2, 2); // 1번째 레이어만 좌상 0, 우하 2
	}
	/**
	 * Returns the badge bitmap for a type and decodes the asset only on a cache miss; types 1 and
	 * 2 have asset paths, and other types leave the path unset. A failed decode or an IOException
	 * returns null and caches nothing, so the next call tries again.
	 */
	private Bitmap loadIcon(int iconType)
	{
		Bitmap bitmap = null;
		String path = "";
		if(bitmapCache.containsKey(iconType))
		{
			bitmap = (Bitmap)bitmapCache.get(iconType);
		}
		else
		{
			switch(iconType)
			{
				case 1:
					path = "igaworks/res/ic_new.png";
					break;
				case 2:
					path = "igaworks/res/ic_hot.png";
					break;
			}			
			AssetManager am = context.getResources().getAssets();			
			try {
				InputStream is = am.open(path);
				bitmap = BitmapFactory.decodeStream(is);
				if(is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(bitmap != null)
			{
				iconBitmaps.add(bitmap);
				bitmapCache.put(iconType, bitmap);
			}
		}			
		return bitmap;
	}	
	/**
	 * Sets text and style in one call: textSizeDp is multiplied by the density scale and truncated
	 * to pixels (18 at scale 2.0 gives 36px), a maxWidth of 0 leaves the width unlimited, and a
	 * null typeface falls back to the default. The fake-bold flag is only ever added here, never
	 * removed.
	 */
	private void applyTextStyle(TextView tv, String text, int textSizeDp, int maxWidth, int color, Typeface typeface, int style, boolean isSingleLine, TruncateAt truncateAt, boolean isBold)
	{		
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSizeDp * DensityUtils.getScale(context)));		
		if(maxWidth != 0)
			tv.setMaxWidth(maxWidth);			
		tv.setTextColor(color);
		if(typeface == null)
			tv.setTypeface(Typeface.DEFAULT, style);
		else
			tv.setTypeface(typeface, style);				
		tv.setSingleLine(isSingleLine);
		tv.setEllipsize(truncateAt);
		if(isBold)
			tv.setPaintFlags(tv.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
	}
	/**
	 * Recursively recycles each remembered row, then drops the list and empties both bitmap
	 * stores. viewRefs ends up null and getView adds to it, so this call has to follow the last
	 * getView. Any exception ends the remaining steps without notice.
	 */
	public void recycle(){
		try{
		if(viewRefs != null){
			for(Iterator iter=viewRefs.iterator();iter.hasNext();)
			{
				WeakReference ref = (WeakReference)iter.next();
				View view = (View)ref.get();
				RecycleUtils.recursiveRecycle(view);
			}
			viewRefs.clear();
			viewRefs = null;
		}
		if(iconBitmaps !=null){
			iconBitmaps.clear();
		}
		if(bitmapCache !=null){
			// The cache is static, so this also empties it for any other adapter instance.
			bitmapCache.clear();
		}
		
		}catch(Exception e){
		}
	}
	public void setOffers(List offers) {
		this.offers = offers;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return offers == null ? 0 : offers.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; clicks identify a row by the position tag on
		// its container instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// The list must hold OfferDetail objects, or the cast fails.
		OfferDetail offerItem = (OfferDetail)offers.get(position);
		
		double scale = DensityUtils.getScale(context);
		String iconUrl = offerItem.getIconUrl();
		String title = offerItem.getTitle();
		String subTitle = offerItem.getSubtitle();
		String rewardText = offerItem.getRewardText();
		int badgeType = offerItem.getBadgeType();
		boolean hasBadge = offerItem.hasBadge();
		int rewardType = offerItem.getRewardType();
		String conditionValue = offerItem.getConditionValue();
		int status = offerItem.getCategoryIndex();
		
		ItemViewHolder holder;
		if(convertView == null){
			holder = new ItemViewHolder();
			convertView = OfferWallItemViewFactory.create(context);
	        
	        // Children are found by the plain integer ids 0 to 9, so the factory's layout must
	        // assign them; a missing one yields null and fails when used below.
	        holder.container = (LinearLayout)convertView.findViewById(0);
	        holder.icon = (ImageView)convertView.findViewById(1);
	        holder.badgeIcon = (ImageView)convertView.findViewById(2);
	        holder.textLayout = (LinearLayout)convertView.findViewById(3);
	        holder.titleView = (TextView)convertView.findViewById(4);
	        holder.subtitleView = (TextView)convertView.findViewById(5);
	        holder.rewardView = (TextView)convertView.findViewById(6);
	        holder.badgeLayout = (LinearLayout)convertView.findViewById(7);
	        holder.badgeText = (TextView)convertView.findViewById(8);
	        holder.statusView = (TextView)convertView.findViewById(9);
	        holder.root = convertView;	        
	        // Set only when the row is first built; the current position travels in the container
	        // tag instead.
	        holder.position = position;
	        convertView.setTag(holder);
		}else{
			holder = (ItemViewHolder)convertView.getTag();
		}

		holder.container.setBackgroundDrawable(itemBackground);
		// Rewritten on every bind, so a recycled row reports its new position to the click
		// listener.
		holder.container.setTag(position);
		holder.container.setOnClickListener(this.clickListener);
		
		// Fresh layout params are built on each bind, so a row that moves from a badged offer to
		// badge type 0 loses the 6dp top margin.
		if(badgeType == 0)
		{
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE, ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE);
			iconParams.leftMargin = (int)(18 * scale);
			holder.icon.setLayoutParams(iconParams);			
			holder.badgeIcon.setVisibility(View.INVISIBLE);			
		}
		else
		{
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE, ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE);
			iconParams.leftMargin = (int)(18 * scale);
			iconParams.topMargin = (int)(6 * scale);
			holder.icon.setLayoutParams(iconParams);
			
			holder.badgeIcon.setVisibility(View.VISIBLE);
			// loadIcon can return null, which leaves the badge view without an image.
			holder.badgeIcon.setImageBitmap(loadIcon(badgeType));
		}
		
		if(hasBadge)
		{
			holder.badgeText.setVisibility(View.VISIBLE);
			applyTextStyle(holder.badgeText, strings.badgeLabel, 18, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, false, TruncateAt.END, true);
			// Overrides the colour just set by applyTextStyle.
			holder.badgeText.setTextColor(Color.WHITE);
			holder.badgeText.setBackgroundDrawable(roundedBackground);
		}
		else
			holder.badgeText.setVisibility(View.GONE);
		

		applyTextStyle(holder.titleView, title, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
		applyTextStyle(holder.subtitleView, subTitle, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TruncateAt.END, false);		
		
		// Types 1 and 2 differ only in their label, and the condition value is wrapped in an Html
		// font tag with the alpha-adjusted text colour. Any other type clears the text without
		// restyling the view.
		if(rewardType == 1){
			applyTextStyle(holder.rewardView, "", 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TruncateAt.END, false);
			holder.rewardView.setText(Html.fromHtml(strings.conditionTypeOneLabel + " " +"<font color="+textColorHexNoAlpha+">"+conditionValue+"</font>"));
		}
		else if(rewardType == 2){
			applyTextStyle(holder.rewardView, "", 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TruncateAt.END, false);
			holder.rewardView.setText(Html.fromHtml(strings.conditionTypeTwoLabel + " "+"<font color="+textColorHexNoAlpha+">"+conditionValue+"</font>"));
		}
		else
			holder.rewardView.setText("");
		
		// Not single-line, so the header and reward text sit on two lines; categoryIndex 0 to 3
		// picks the matching header, and any other value falls back to header 0.
		applyTextStyle(holder.statusView, "", 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false, TruncateAt.END, true);
		 				
		if(status == 0)
			holder.statusView.setText(strings.categoryHeader0 + "\n" + rewardText);
		else if(status == 1)
			holder.statusView.setText(strings.categoryHeader1 + "\n" + rewardText);
		else if(status == 2)
			holder.statusView.setText(strings.categoryHeader2 + "\n" + rewardText);
		else if(status == 3)
			holder.statusView.setText(strings.categoryHeader3 + "\n" + rewardText);
		else
			holder.statusView.setText(strings.categoryHeader0 + "\n" + rewardText);
		
		ImageLoader.loadImage(iconUrl, holder.icon, false);
		
		// A reference is added on every call, so a reused view appears more than once in viewRefs.
		viewRefs.add(new WeakReference(convertView));
		return convertView;
	}
}
