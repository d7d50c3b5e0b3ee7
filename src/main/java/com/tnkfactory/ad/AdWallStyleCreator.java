package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes the ad-wall style back from a Parcel.
 */
class AdWallStyleCreator implements Parcelable.Creator<TnkStyle.AdWallStyle> {

	public TnkStyle.AdWallStyle createFromParcel(Parcel in) {
		// Serves as AdWallStyle.CREATOR; the constructor restores the parent links.
		return new TnkStyle.AdWallStyle(in);
	}

	public TnkStyle.AdWallStyle[] newArray(int size) {
		return new TnkStyle.AdWallStyle[size];
	}
}
