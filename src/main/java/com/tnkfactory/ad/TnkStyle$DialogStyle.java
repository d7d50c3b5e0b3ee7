package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * 대화상자 스타일
 */
public class TnkStyle$DialogStyle extends TnkStyle {

	public TnkStyle$DialogStyle() {
		super(0);
	}

	public TnkStyle$DialogStyle(Parcel in) {
		super(in, 0);
	}
}
