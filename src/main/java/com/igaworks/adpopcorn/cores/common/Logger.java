package com.igaworks.adpopcorn.cores.common;

import android.util.Log;

/**
 * The offer wall's logger. Levels are numbered as in LiveOpsLogger: 0 error, 1 warning, 2 info,
 * 3 debug, 4 verbose; any other level prints nothing.
 */
public class Logger {

	/**
	 * Levels outside 0 to 4 are dropped silently rather than moved to the nearest level.
	 */
	public void log(String tag, String message, int level) {
		switch (level) {
		case 0:
			Log.e(tag, message);
			break;
		case 1:
			Log.w(tag, message);
			break;
		case 2:
			Log.i(tag, message);
			break;
		case 3:
			Log.d(tag, message);
			break;
		case 4:
			Log.v(tag, message);
			break;
		default:
			break;
		}
	}

	/**
	 * Logs the message after the class, method and line of the trace's first frame, which is the
	 * method that made the trace.
	 */
	public void log(String tag, StackTraceElement[] trace, String message, int level) {
		// With a frame, the line reads, for example, "Foo.bar(42) text". A null or empty trace
		// logs the message with no location.
		if (trace != null && trace.length > 0) {
			StackTraceElement at = trace[0];
			message = at.getClassName() + "." + at.getMethodName() + "(" + at.getLineNumber() + ") " + message;
		}
		log(tag, message, level);
	}
}
