/*
 * Style records for an ad wall and an interstitial, written to and read from a Parcel so they can
 * travel in an Intent or Bundle. The base type holds a text size, text color and height, plus a
 * parent link. AdWallStyle nests eight such records and a divider, and links each one back to
 * itself. AdInterstitialStyle stands alone with labels, close-button scales and flags. For both,
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 스타일 기본: 글자 크기, 글자 색, 높이
 */
public class TnkStyle {
	/**
	 * AdWallStyle points this at itself for each nested style. It is never written to the parcel,
	 * so the Parcel constructors set it again after reading.
	 */
	public TnkStyle parent = null;
	public int textSize;
	public int textColor;
	public int height;

	/**
	 * Leaves every int at 0, which AdWallStyle then overrides only for the nested styles it gives
	 * values.
	 */
	TnkStyle() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; parent is not in the parcel.
	 */
	TnkStyle(Parcel in) {
		textSize = in.readInt();
		textColor = in.readInt();
		height = in.readInt();
	}

	/**
	 * Writes the three ints in the same order the Parcel constructor reads them. Adding a field
	 * here means adding it there at the same position.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(textSize);
		out.writeInt(textColor);
		out.writeInt(height);
	}

	/**
	 * 목록 항목 스타일
	 */
	public static class ItemStyle extends TnkStyle {

		public ItemStyle() {
			super();
		}

		public ItemStyle(Parcel in) {
			super(in);
		}
	}

	/**
	 * 상세 화면 스타일
	 */
	public static class DetailStyle extends TnkStyle {

		public DetailStyle() {
			super();
		}

		public DetailStyle(Parcel in) {
			super(in);
		}
	}

	/**
	 * 대화상자 스타일
	 */
	public static class DialogStyle extends TnkStyle {

		public DialogStyle() {
			super();
		}

		public DialogStyle(Parcel in) {
			super(in);
		}
	}

	/**
	 * 월 전체 스타일
	 */
	public static class AdWallStyle extends TnkStyle implements Parcelable {
		/**
		 * Each nested style is created in both constructors, so none of these is null once
		 * construction ends.
		 */
		public TnkStyle Header = null;
		public TnkStyle Footer = null;
		public TnkStyle Section = null;
		public ItemStyle Item = null;
		public DetailStyle Detail = null;
		public DialogStyle Dialog = null;
		public TnkStyle CopyRight = null;
		public TnkStyle CloseButton = null;
		public int dividerHeight;		// 구분선 높이
		public int dividerDrawable;		// 구분선 이미지
		public int dividerColor;		// 구분선 색

		public AdWallStyle() {
			super();
			Header = new TnkStyle();
			Header.parent = this;
			Header.textSize = 16;
			Header.textColor = 0xFF010101;
			Header.height = 40;

			Footer = new TnkStyle();
			Footer.parent = this;
			Footer.textSize = 12;
			Footer.textColor = 0xFF868686;
			Footer.height = 34;

			// Section is given no height, so its height stays 0.
			Section = new TnkStyle();
			Section.parent = this;
			Section.textSize = 12;
			Section.textColor = 0xFF010101;

			// Item, Detail, Dialog and, further down, CloseButton keep 0 for size, color and
			// height.
			Item = new ItemStyle();
			Item.parent = this;

			Detail = new DetailStyle();
			Detail.parent = this;

			Dialog = new DialogStyle();
			Dialog.parent = this;

			CopyRight = new TnkStyle();
			CopyRight.parent = this;
			CopyRight.textSize = 11;
			CopyRight.textColor = 0xFF7C7C7C;

			CloseButton = new TnkStyle();
			CloseButton.parent = this;

			dividerHeight = 1;
			dividerDrawable = 0;
			dividerColor = 0xFFD0D0D0;

			// The wall's own text size and height stay 0. Only its color is set.
			this.textColor = Color.BLACK;
		}

	    /**
	     * Reads 30 ints in all: its own 3, then 3 for each of the eight nested styles in
	     * declaration order, then the 3 divider values. Every parent link is restored to this
	     * object.
	     */
	    public AdWallStyle(Parcel in) {
			super(in);
			Header = new TnkStyle(in);
			Header.parent = this;
			Footer = new TnkStyle(in);
			Footer.parent = this;
			Section = new TnkStyle(in);
			Section.parent = this;
			Item = new ItemStyle(in);
			Item.parent = this;
			Detail = new DetailStyle(in);
			Detail.parent = this;
			Dialog = new DialogStyle(in);
			Dialog.parent = this;
			CopyRight = new TnkStyle(in);
			CopyRight.parent = this;
			CloseButton = new TnkStyle(in);
			CloseButton.parent = this;
			dividerHeight = in.readInt();
			dividerDrawable = in.readInt();
			dividerColor = in.readInt();
	    }

		@Override
		public int describeContents() 
		{
	        return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) 
		{
			// Must match the Parcel constructor step for step. Swapping two lines here without
			// swapping them there would hand one style's values to another.
			super.writeToParcel(out, 0);
			Header.writeToParcel(out, 0);
			Footer.writeToParcel(out, 0);
			Section.writeToParcel(out, 0);
			Item.writeToParcel(out, 0);
			Detail.writeToParcel(out, 0);
			Dialog.writeToParcel(out, 0);
			CopyRight.writeToParcel(out, 0);
			CloseButton.writeToParcel(out, 0);
			out.writeInt(dividerHeight);
			out.writeInt(dividerDrawable);
			out.writeInt(dividerColor);
		}

		/**
		 * Android looks this field up by the name CREATOR when unparcelling. It is declared with
		 * the raw Creator type.
		 */
		public static final Parcelable.Creator CREATOR = new AdWallStyleCreator();

	}

	/**
	 * 전면 광고 스타일
	 */
	public static class AdInterstitialStyle implements Parcelable {
		public String leftButtonLabel = null;
		public String rightButtonLabel = null;
		public float closeButtonWidthScale = 1f;
		public float closeButtonHeightScale = 1f;
		public boolean closeButtonAlignTop = true;
		public boolean closeButtonAlignRight = true;
		public boolean useWindowMode = false;

	    /**
	     * Repeats the field initializers, so the values are the same whichever way the object is
	     * built.
	     */
	    public AdInterstitialStyle() {
	    	leftButtonLabel = null;
	    	rightButtonLabel = null;
	    	closeButtonWidthScale = 1f;
	    	closeButtonHeightScale = 1f;
	    	closeButtonAlignTop = true;
	    	closeButtonAlignRight = true;
	    	useWindowMode = false;
	    }

	    public AdInterstitialStyle(Parcel in) {
	    	leftButtonLabel = in.readString();
	    	rightButtonLabel = in.readString();
	    	closeButtonWidthScale = in.readFloat();
	    	closeButtonHeightScale = in.readFloat();
	    	// The array must have length 3, the length writeToParcel writes, for readBooleanArray
	    	// to fill it.
	    	boolean[] boolArray = new boolean[3];
	    	in.readBooleanArray(boolArray);
	    	closeButtonAlignTop = boolArray[0];
	    	closeButtonAlignRight = boolArray[1];
	    	useWindowMode = boolArray[2];
	    }    

		@Override
		public int describeContents() 
		{
	        return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) 
		{
			out.writeString(leftButtonLabel);
			out.writeString(rightButtonLabel);
			out.writeFloat(closeButtonWidthScale);
			out.writeFloat(closeButtonHeightScale);
			// The three flags travel as one array in the order top, right, window mode, and the
			// constructor unpacks them by index.
			out.writeBooleanArray(new boolean[] { closeButtonAlignTop, closeButtonAlignRight, useWindowMode });
		}

		public static final Parcelable.Creator CREATOR = new AdInterstitialStyleCreator();

	}
}
