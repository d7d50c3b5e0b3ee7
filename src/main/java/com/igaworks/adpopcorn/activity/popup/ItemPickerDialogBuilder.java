/*
 * Builds a picker confirmation dialog entirely in code. The dialog holds a layout kept at a given
 * minimum width, a title, two colored rules, a line naming the selected item, a notice and one
 * confirm button. The constructor only stores its inputs and the item count, and buildDialog does
 * all the view work. Before formatting, the selected name is looked up in the item list by id, and
 * the name passed in is the fallback. The built AlertDialog is kept in the dialog field, and the
 * confirm button's listener receives this builder.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.core.DisplaySetter;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.common.ListItem;

import java.util.List;

public class ItemPickerDialogBuilder {
	private Context context;
	private LabelStrings strings;
	/**
	 * Each element is read as a ListItem. Only the first itemCount elements are searched.
	 */
	private List items;
	/**
	 * Null until buildDialog runs. Each call to buildDialog replaces it with a new dialog.
	 */
	AlertDialog dialog;
	private String selectedItem;
	private String messageText;
	private String itemId;
	private int dividerWidth;
	/**
	 * Taken from items.size() at construction, so the list must not shrink afterwards or the
	 * lookup loop would index past its end.
	 */
	private int itemCount;
	
	public ItemPickerDialogBuilder(Context context, int minWidth, LabelStrings strings, List items,
            String selectedItem, String messageText, String itemId){
		this.context = context;
		// minWidth is the dialog's minimum width in pixels.
		this.dividerWidth = minWidth;
		this.strings = strings;
		this.items = items;
		this.itemCount = items.size();
		this.selectedItem = selectedItem;
		this.messageText = messageText;
		this.itemId = itemId;
	}
	
	/**
	 * Returns a centered TextView. The text is parsed as HTML, and the size is in sp turned into
	 * pixels (18 sp at a scaled density of 2 gives 36 px). A maxWidth of 0 means no cap.
	 */
	private TextView createText(String text, int size, int maxWidth,
	        int color, Typeface typeface, int style, boolean singleLine,
	        TextUtils.TruncateAt ellipsize){
		TextView tv = new TextView(context);
		
		tv.setGravity(Gravity.CENTER);
		// Null or empty text leaves the view blank instead of being parsed.
		if(text != null && text.length() > 0)
			tv.setText(Html.fromHtml(text));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
		
		if(maxWidth != 0)
			tv.setMaxWidth(maxWidth);
		
		tv.setTextColor(color);
		if(typeface == null)
			tv.setTypeface(Typeface.DEFAULT, style);
		else
			tv.setTypeface(typeface, style);
		
		tv.setTypeface(typeface, style);
		tv.setSingleLine(singleLine);
		tv.setEllipsize(ellipsize);
		tv.setSingleLine(false);
		return tv;
	}
	
	/**
	 * Each call builds a fresh view tree and dialog. Children are stacked top to bottom in the
	 * order they are added.
	 */
	public AlertDialog buildDialog(){
		LinearLayout wholeLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		wholeLayout.setBackgroundColor(Color.parseColor("#e9edf0"));
		wholeLayout.setLayoutParams(params);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		
		//View for dialog width
		View dividerView = new View(context);
		// Height 0 keeps this view invisible. Its width of dividerWidth pixels stops the vertical
		// layout from becoming narrower than that.
		LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(dividerWidth, 0);
		dividerView.setLayoutParams(dividerParam);
		dividerView.setBackgroundColor(Color.GRAY);
		wholeLayout.addView(dividerView); 
		
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textParams);
		textView.setPadding(6, 6, 6, 5);
		textView.setText(strings.pickerTitle);
		textView.setTextColor(Color.parseColor("#202020"));
		textView.setTypeface(Typeface.DEFAULT);
		textView.setGravity(android.view.Gravity.LEFT);
		// Font size is in raw pixels: 28 multiplied by DisplaySetter's inverse-of-scale factor for
		// this context.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(28*DisplaySetter.getInverseOfScale(context)));
		wholeLayout.addView(textView); 
		
		ImageView hLine = new ImageView(context);
		LinearLayout.LayoutParams hLineParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 5);
		hLine.setLayoutParams(hLineParam);
		hLine.setBackgroundColor(Color.parseColor("#71a3f5"));
		wholeLayout.addView(hLine);
		
		ImageView hLine2 = new ImageView(context);
		LinearLayout.LayoutParams hLineParam2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 3);
		hLine2.setLayoutParams(hLineParam2);
		hLine2.setBackgroundColor(Color.parseColor("#e3e3e3"));
		wholeLayout.addView(hLine2);
		
		///// 선택된 아이템 추출을 위해
		for(int i = 0 ; i < itemCount; i++)
			if(((ListItem)items.get(i)).getId().equals(itemId)){
				// The first item whose id equals itemId wins, and its name replaces the
				// constructor's selectedItem. If none matches, the constructor value is shown.
				// Every element needs a non-null id.
				selectedItem = ((ListItem)items.get(i)).getName();
				break;
			}
		
		// selectedItemFormat is expected to carry a string slot for the name, and a null name is
		// formatted as "null".
		TextView selectionText = createText(String.format(strings.selectedItemFormat, selectedItem), 18, 0, Color.parseColor("#41332a"), null, 0, false, TextUtils.TruncateAt.END);
		selectionText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		selectionText.setGravity(Gravity.CENTER);
		selectionText.setPadding(10, 0, 0, 0);
		wholeLayout.addView(selectionText);
		
		TextView messageTextView = createText(strings.pickerNotice, 11, 0, Color.parseColor("#6f3f45"), null, 0, false, TextUtils.TruncateAt.END);
		messageTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		messageTextView.setGravity(Gravity.CENTER);
		messageTextView.setPadding(10, 0, 0, 0);
		wholeLayout.addView(messageTextView);
		
		LinearLayout layoutButtons = new LinearLayout(context);
		layoutButtons.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutButtons.setGravity(Gravity.CENTER);
		layoutButtons.setBackgroundColor(Color.WHITE);

		Button dismiss = new Button(context);
		LinearLayout.LayoutParams dismissParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dismissParam.setMargins(10, 10, 10, 10);
		dismiss.setLayoutParams(dismissParam);
		
		// The listener gets the builder before any dialog exists; the dialog field is only
		// assigned further down.
		dismiss.setOnClickListener(new DismissClickListener(this));
		dismiss.setClickable(true);
		
		dismiss.setBackgroundColor(Color.parseColor("#bec3c7"));
		dismiss.setTextColor(Color.parseColor("#585858"));
		dismiss.setGravity(Gravity.CENTER);
		dismiss.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(24*DisplaySetter.getInverseOfScale(context)));
		dismiss.setText(strings.confirmButtonLabel);
		layoutButtons.addView(dismiss);
		wholeLayout.addView(layoutButtons);

		dialog = new AlertDialog.Builder(context).create();
		// Zero spacing on every side lets the custom layout fill the dialog frame.
		dialog.setView(wholeLayout, 0, 0, 0, 0);
		// Neither a touch outside nor the back key closes the dialog, which leaves the confirm
		// button as the way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// A transparent window background leaves only the layout's own colors visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}
	
}
