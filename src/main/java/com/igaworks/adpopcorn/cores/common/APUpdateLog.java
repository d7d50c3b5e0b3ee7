package com.igaworks.adpopcorn.cores.common;

/**
 * The offer-wall SDK's version, sent with every campaign query and tracking event.
 */
public class APUpdateLog {
	/**
	 * Changing it changes the version that every campaign query and tracking event reports.
	 */
	public static final String SDK_VERSION = "4.1.0";
}
