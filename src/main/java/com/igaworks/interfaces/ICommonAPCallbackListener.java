package com.igaworks.interfaces;

/**
 * Called by the common framework when the host app sets its user id.
 */
public interface ICommonAPCallbackListener {
	/**
	 * May get null; a listener set late gets the earlier id at once.
	 */
	void OnCommonSetUsn(String value);
}
