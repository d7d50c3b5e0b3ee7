package com.igaworks.liveops.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * LiveOps 에서 디버깅 용도로 사용되는 내부 로거클래스 SDK 내부 혹은 application 에서 로그를 찍을 경우 LiveOps logger
 * 를 통해서만 찍도록 한다.
 * 
 */

public class LiveOpsLogger {

    /**
     * Lower values mean higher severity; any value outside 0 to 4 prints nothing.
     */
    public static final int LOG_E = 0;
    public static final int LOG_W = 1;
    public static final int LOG_I = 2;
    public static final int LOG_D = 3;
    public static final int LOG_V = 4;

	public static ApplicationInfo appInfo;

	/**
	 * logging 함수, liveops_logger_mode 가 "test" 인 경우에만 logcat 에 로그를 출력한다.
	 * 
	 * @param context
	 * @param message
	 * @param logType
	 */
	public static void logging(Context context, String TAG, String message, int logType) {

        logging(context, TAG, message, logType , true);
	}

    public static void logging(Context context, String TAG, String message, int logType, boolean debugModeOnly) {

		String logMode = null;

        // Each call reads the package meta-data again; logs are printed only when
        // liveops_logger_mode is exactly "test".
        if(debugModeOnly) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null)
                    logMode = (String) appInfo.metaData.get("liveops_logger_mode");
            } catch (PackageManager.NameNotFoundException e) {
            //찾지 못한 경우에는 test 모드가 아닌것으로 간주.
            }

            if (logMode == null || !logMode.equals("test"))
                return;
        }

		switch (logType) {

		case LOG_E:
			Log.e(TAG, message);
			break;

		case LOG_W : 
			Log.w(TAG, message);
			break;
			
		case LOG_I :
			Log.i(TAG, message);
			break;
			
		case LOG_D :
			Log.d(TAG, message);
			break;
			
		case LOG_V :
			Log.v(TAG, message);
			break;
			
		default:
			break;
		}
	}


}
