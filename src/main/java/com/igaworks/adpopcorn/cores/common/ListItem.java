package com.igaworks.adpopcorn.cores.common;

/**
 * One choice of the item picker: an id and the name shown for it.
 */
public class ListItem {
	private final String id;
	private final String name;

	/**
	 * Both values are kept as given; either may be null.
	 */
	public ListItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
