package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * 스타일 기본: 글자 크기, 글자 색, 높이
 */
public class TnkStyle {
	public TnkStyle parent = null;
	public int textSize;
	public int textColor;
	public int height;

	/**
	 * The argument only marks the constructor; callers pass (byte) 0 or '\0'.
	 */
	TnkStyle(int marker) {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; parent is not in the parcel.
	 */
	TnkStyle(Parcel in, int marker) {
		textSize = in.readInt();
		textColor = in.readInt();
		height = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(textSize);
		out.writeInt(textColor);
		out.writeInt(height);
	}
}
