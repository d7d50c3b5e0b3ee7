package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 월 전체 스타일
 */
public class TnkStyle$AdWallStyle extends TnkStyle implements Parcelable {
	public TnkStyle Header = null;
	public TnkStyle Footer = null;
	public TnkStyle Section = null;
	public TnkStyle$ItemStyle Item = null;
	public TnkStyle$DetailStyle Detail = null;
	public TnkStyle$DialogStyle Dialog = null;
	public TnkStyle CopyRight = null;
	public TnkStyle CloseButton = null;
	public int dividerHeight;		// 구분선 높이
	public int dividerDrawable;		// 구분선 이미지
	public int dividerColor;		// 구분선 색

	public TnkStyle$AdWallStyle() {
		super((byte) 0);
		Header = new TnkStyle('\0');
		Header.parent = this;
		Header.textSize = 16;
		Header.textColor = 0xFF010101;
		Header.height = 40;

		Footer = new TnkStyle('\0');
		Footer.parent = this;
		Footer.textSize = 12;
		Footer.textColor = 0xFF868686;
		Footer.height = 34;
		
		Section = new TnkStyle('\0');
		Section.parent = this;
		Section.textSize = 12;
		Section.textColor = 0xFF010101;

		Item = new TnkStyle$ItemStyle();
		Item.parent = this;

		Detail = new TnkStyle$DetailStyle();
		Detail.parent = this;
		
		Dialog = new TnkStyle$DialogStyle();
		Dialog.parent = this;

		CopyRight = new TnkStyle('\0');
		CopyRight.parent = this;
		CopyRight.textSize = 11;
		CopyRight.textColor = 0xFF7C7C7C;

		CloseButton = new TnkStyle('\0');
		CloseButton.parent = this;

		dividerHeight = 1;
		dividerDrawable = 0;
		dividerColor = 0xFFD0D0D0;
		
		this.textColor = Color.BLACK;
	}

    /**
     * Reads the base style first and then each child in the same order writeToParcel writes them;
     * changing either order corrupts every later field.
     */
    public TnkStyle$AdWallStyle(Parcel in) {
		super(in, (byte) 0);
		Header = new TnkStyle(in, '\0');
		// Parent links are not stored in the parcel, so each child has to be linked back to this
		// style again after reading.
		Header.parent = this;
		Footer = new TnkStyle(in, '\0');
		Footer.parent = this;
		Section = new TnkStyle(in, '\0');
		Section.parent = this;
		Item = new TnkStyle$ItemStyle(in);
		Item.parent = this;
		Detail = new TnkStyle$DetailStyle(in);
		Detail.parent = this;
		Dialog = new TnkStyle$DialogStyle(in);
		Dialog.parent = this;
		CopyRight = new TnkStyle(in, '\0');
		CopyRight.parent = this;
		CloseButton = new TnkStyle(in, '\0');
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
		// The base style must come first because the Parcel constructor passes the stream to super
		// before reading any child.
		super.writeToParcel(out, 0);
		// Every child is written without a null check, so none of them may be null when this style
		// is parcelled.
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

	public static final Parcelable.Creator CREATOR = new AdWallStyleCreator();

}
