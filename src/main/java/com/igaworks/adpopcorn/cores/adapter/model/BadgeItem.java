package com.igaworks.adpopcorn.cores.adapter.model;

/**
 * One row of a badge list: a title and a subtitle.
 */
public class BadgeItem {
	private final String title;
	private final String subtitle;

	/**
	 * Both values are kept as given; null is not rejected.
	 */
	public BadgeItem(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
