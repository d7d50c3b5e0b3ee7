package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * 상세 화면 스타일
 */
public class TnkStyle$DetailStyle extends TnkStyle {

	public TnkStyle$DetailStyle() {
		super(0);
	}

	public TnkStyle$DetailStyle(Parcel in) {
		super(in, 0);
	}
}
