package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * 목록 항목 스타일
 */
public class TnkStyle$ItemStyle extends TnkStyle {

	public TnkStyle$ItemStyle() {
		super(0);
	}

	public TnkStyle$ItemStyle(Parcel in) {
		super(in, 0);
	}
}
