package com.igaworks.adpopcorn.cores.parser;

/**
 * The core's cache of parsed campaign texts; the core makes one and keeps nothing in it yet.
 */
public class SessionCache {

	/**
	 * Holds no state, so all instances behave alike.
	 */
	public SessionCache() {
	}
}
