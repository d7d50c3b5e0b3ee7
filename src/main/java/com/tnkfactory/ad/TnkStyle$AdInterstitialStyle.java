package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 전면 광고 스타일
 */
public class TnkStyle$AdInterstitialStyle implements Parcelable {
	/**
	 * Null labels and scale 1 are the defaults, with the close button at the top right and window
	 * mode off.
	 */
	public String leftButtonLabel = null;
	public String rightButtonLabel = null;
	public float closeButtonWidthScale = 1f;
	public float closeButtonHeightScale = 1f;
	public boolean closeButtonAlignTop = true;
	public boolean closeButtonAlignRight = true;
	public boolean useWindowMode = false;

    public TnkStyle$AdInterstitialStyle() {
    	leftButtonLabel = null;
    	rightButtonLabel = null;
    	closeButtonWidthScale = 1f;
    	closeButtonHeightScale = 1f;
    	closeButtonAlignTop = true;
    	closeButtonAlignRight = true;
    	useWindowMode = false;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: two strings, two floats,
     * then one boolean array.
     */
    public TnkStyle$AdInterstitialStyle(Parcel in) {
    	leftButtonLabel = in.readString();
    	rightButtonLabel = in.readString();
    	closeButtonWidthScale = in.readFloat();
    	closeButtonHeightScale = in.readFloat();
    	// The array length of three must match the array written in writeToParcel, or
    	// readBooleanArray will not fill it.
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
		// The three flags go out as one array in the order top, right, window mode, and the Parcel
		// constructor unpacks them by index.
		out.writeBooleanArray(new boolean[] { closeButtonAlignTop, closeButtonAlignRight, useWindowMode });
	}

	public static final Parcelable.Creator CREATOR = new AdInterstitialStyleCreator();

}
