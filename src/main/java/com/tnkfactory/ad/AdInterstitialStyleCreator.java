/*
 * Gives Android the creator that rebuilds a TnkStyle.AdInterstitialStyle from a Parcel, and arrays
 * of it, through the style's Parcel constructor.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes the interstitial style back from a Parcel.
 */
class AdInterstitialStyleCreator implements Parcelable.Creator<TnkStyle.AdInterstitialStyle> {

	public TnkStyle.AdInterstitialStyle createFromParcel(Parcel in) {
		return new TnkStyle.AdInterstitialStyle(in);
	}

	public TnkStyle.AdInterstitialStyle[] newArray(int size) {
		return new TnkStyle.AdInterstitialStyle[size];
	}
}
