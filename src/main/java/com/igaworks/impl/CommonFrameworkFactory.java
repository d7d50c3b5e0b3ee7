package com.igaworks.impl;

/**
 * Gives the one common framework of the process.
 */
public class CommonFrameworkFactory {

	private static CommonFrameworkImpl framework;

	/**
	 * Returns Object, so callers cast; every call gives the same instance.
	 */
	public static synchronized Object getCommonFramework() {
		if (framework == null)
			framework = new CommonFrameworkImpl();
		return framework;
	}
}
