package com.igaworks.adpopcorn.interfaces;

/**
 * Told when the ad page or the coupon window of the offer wall is closed.
 */
public interface IAdPOPcornExtensionEventListener {
	/**
	 * The capitalised names are part of the interface; host apps implement them as spelled.
	 */
	void OnClosedAdPage();

	void OnClosedCouponWindow();
}
