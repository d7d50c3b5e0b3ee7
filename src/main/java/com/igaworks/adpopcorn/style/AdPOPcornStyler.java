package com.igaworks.adpopcorn.style;

/**
 * The offer wall's colours, which the host app may change before the offer wall is shown.
 */
public class AdPOPcornStyler {

	/**
	 * Static and mutable, so a change applies to every offer wall shown afterwards in the process.
	 */
	public static ThemeStyle themeStyle = new ThemeStyle();

	/**
	 * Each colour starts at its DEFAULT value; a screen that finds a colour at its default draws
	 * its own default look.
	 */
	public static class ThemeStyle {
		/**
		 * The 0xff top byte makes each default opaque. Screens compare against these values to
		 * detect a colour the app left unchanged.
		 */
		public final int DEFAULT_THEME = 0xff7bb833;
		public final int DEFAULT_REWARD_THEME = 0xffeb4f23;
		public final int DEFAULT_REWARD_CHECK_THEME = 0xff007aff;
		public final int DEFAULT_TEXT_THEME = 0xff355b07;

		/** Headers, tabs and buttons. */
		public int themeColor = DEFAULT_THEME;
		/** Rewards and the title bar of the message dialog. */
		public int rewardThemeColor = DEFAULT_REWARD_THEME;
		/** The participated and confirming marks of the offer list. */
		public int rewardCheckThemeColor = DEFAULT_REWARD_CHECK_THEME;
		/** Titles and highlighted text. */
		public int textThemeColor = DEFAULT_TEXT_THEME;
	}
}
