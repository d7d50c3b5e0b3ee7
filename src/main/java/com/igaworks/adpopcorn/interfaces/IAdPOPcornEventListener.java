package com.igaworks.adpopcorn.interfaces;

/**
 * Told by the offer wall when its page is closed.
 */
public interface IAdPOPcornEventListener {
	/**
	 * The capitalised name is part of the interface; host apps implement it as spelled.
	 */
	void OnClosedOfferWallPage();
}
