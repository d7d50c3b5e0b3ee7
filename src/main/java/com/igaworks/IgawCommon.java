package com.igaworks;

import android.content.Context;

import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItemEventListener;

/**
 * Public static entry of the common SDK; each call is handed to the process-wide common framework.
 */
public class IgawCommon {

	private static CommonFrameworkImpl framework() {
		// The factory's framework is cast here, so any other implementation throws
		// ClassCastException.
		return (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
	}

	public static void startApplication(Context context) {
		framework().startApplication(context);
	}

	public static void startSession(Context context) {
		framework().startSession(context);
	}

	public static void endSession() {
		framework().endSession();
	}

	/**
	 * The user id is handed on to the registered AP callback listener as its user number.
	 */
	public static void setUserId(String userId) {
		framework().setUserId(userId);
	}

	public static void setClientRewardEventListener(IgawRewardItemEventListener listener) {
		// Set on the implementation class itself, without going through the framework instance.
		CommonFrameworkImpl.setClientRewardListener(listener);
	}
}
