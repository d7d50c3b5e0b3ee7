/*
 * Holds the network constants that the request managers reach by bare name because they extend
 * this class. These are the port numbers, the endpoint URLs (each formed by appending a path to a
 * base domain constant), and the numeric error codes. getServerErrorMsg turns one of those codes
 * back into its constant name as text.
 */
package com.igaworks.liveops.common;

public class LiveOpsNetConfiguration {
	public static boolean isDev = false;

	/**
	 * Both 443 ports exist separately because BackendRequestManager passes one or the other
	 * depending on the call. Changing only one of them moves only the requests that use it.
	 */
	public static final int BACKEND_PORT = 443;
	public static final int PUSH_SERVICE_PORT = 443;
	/**
	 * Port 80 pairs with the plain http base domain below, while the two 443 ports serve the https
	 * domains.
	 */
	public static final int ADBRIX_SERVER_PORT = 80;

	// Ad-brix server
	public static final String ADBRIX_SERVER_DOMAIN = "http://api.ad-brix.com";
	/**
	 * Each endpoint is concatenated from its domain constant, so changing a domain changes every
	 * URL built from it.
	 */
	public static final String ADBRIX_completeTrackingSession = ADBRIX_SERVER_DOMAIN
			+ "/v1/Message/PushTrackingComplete";

	// Push-service server API
	public static final String PUSH_SERVICE_DOMAIN = "https://ps.ad-brix.com";
	public static final String PUSH_createRegistration = PUSH_SERVICE_DOMAIN
			+ "/v1/push/upsertRegistration";
	public static final String PUSH_addEventImmediate = PUSH_SERVICE_DOMAIN
			+ "/v1/push/addEventImmediate";

	// Application service server API
	public static final String BACKEND_URL_DOMAIN = "https://as.ad-brix.com";

	public static final String CREATE_USERS = BACKEND_URL_DOMAIN
			+ "/v1/users/create";

	public static final String LOGIN_USERS = BACKEND_URL_DOMAIN
			+ "/v1/users/login";

	public static final String LOGIN_USERS_PUID = BACKEND_URL_DOMAIN
			+ "/v1/users/loginWithPuid";

	public static final String ENABLE_PUSH_SERVICE_USERS = BACKEND_URL_DOMAIN
			+ "/v1/users/enablePushService";

	public static final String UPDATE_REGISTRATION_USERS = BACKEND_URL_DOMAIN
			+ "/v1/users/updateRegistration";

	public static final String SAVE_USERS = BACKEND_URL_DOMAIN
			+ "/v1/users/save";
	
	/**
	 * 전환 데이터를 LiveOps 쪽으로 전달하기위한 URL(Method)
	 */
	public static final String USER_UPDATE_CONVERSION = BACKEND_URL_DOMAIN+ "/v1/users/updateConversion";
	
	/*
	 * Collection functions
	 */

	public static final String CREATE_COLLECTIONS = BACKEND_URL_DOMAIN
			+ "/v1/collections/create";

	public static final String REMOVE_COLLECTIONS = BACKEND_URL_DOMAIN
			+ "/v1/collections/remove";

	public static final String CREATE_ROW_COLLECTIONS = BACKEND_URL_DOMAIN
			+ "/v1/collections/createRow";

	public static final String COLLECTION_COUNT = BACKEND_URL_DOMAIN
			+ "/v1/collections/count";

	public static final String GET_COLLECTION_ROW = BACKEND_URL_DOMAIN
			+ "/v1/collections/getRow";

	public static final String DELETE_COLLECTION_ROW = BACKEND_URL_DOMAIN
			+ "/v1/collections/batch";

	public static final String UPDATE_COLLECTION_ROW = BACKEND_URL_DOMAIN
			+ "/v1/collections/save";

	/*
	 * Backend Error Code Definition
	 */

	public static final int SUCCESS = 0;

	// * General Errors - Types of general errors
	public static final int CANT_FIND_DOCUMENT = 1;

	// * Collection Errors - Types of collection error
	public static final int COLLECTION_IS_ALREADY_EXIST = 2;
	public static final int INVALID_USER_COLLECTION_NAME = 3;

	// * Application Errors - Types of application error
	public static final int INVALID_APP_KEY = 4;

	// * Message Errors
	public static final int INVALID_MESSAGE = 5;
	public static final int INVALID_SESSION = 6;

	/**
	 * Maps codes 1 through 6 to their constant names; any other value falls through, including
	 * SUCCESS. For example, getServerErrorMsg(4) returns "INVALID_APP_KEY", while
	 * getServerErrorMsg(0) returns "Unknown error Code".
	 */
	public static String getServerErrorMsg(int err_code) {

		String msg = "Unknown error Code";
		switch (err_code) {
		case CANT_FIND_DOCUMENT:
			msg = "CANT_FIND_DOCUMENT";
			break;
		case COLLECTION_IS_ALREADY_EXIST:
			msg = "COLLECTION_IS_ALREADY_EXIST";
			break;
		case INVALID_USER_COLLECTION_NAME:
			msg = "INVALID_USER_COLLECTION_NAME";
			break;
		case INVALID_APP_KEY:
			msg = "INVALID_APP_KEY";
			break;
		case INVALID_MESSAGE:
			msg = "INVALID_MESSAGE";
			break;
		case INVALID_SESSION:
			msg = "INVALID_SESSION";
			break;
		}

		return msg;
	}

}
