package com.igaworks.adpopcorn.cores.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reward item of a campaign ("Items" of the campaign JSON). Parcelable, so that a campaign's
 * items travel to the bridge activity in its Intent.
 */
public class CampaignItem implements Parcelable {
	private String imageUrl;
	private String name;
	private String itemKey;
	private String quantity;

	public CampaignItem() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public CampaignItem(Parcel in) {
		// Must read in the exact order writeToParcel writes: imageUrl, name, itemKey, quantity.
		// Any change on one side only shifts every later value. Null strings come back as null.
		imageUrl = in.readString();
		name = in.readString();
		itemKey = in.readString();
		quantity = in.readString();
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(imageUrl);
		out.writeString(name);
		out.writeString(itemKey);
		out.writeString(quantity);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild items from a
	 * parcel.
	 */
	public static final Parcelable.Creator<CampaignItem> CREATOR = new Parcelable.Creator<CampaignItem>() {
		@Override
		public CampaignItem createFromParcel(Parcel in) {
			return new CampaignItem(in);
		}

		@Override
		public CampaignItem[] newArray(int size) {
			return new CampaignItem[size];
		}
	};
}
