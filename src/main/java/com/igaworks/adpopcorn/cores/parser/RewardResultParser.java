package com.igaworks.adpopcorn.cores.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reward server's answer to a reward-complete request:
 * {"Result": bool, "ResultCode": int, "ResultMsg": str}; a missing value reads as false, 0 or "".
 */
public class RewardResultParser {

	private final String json;

	private boolean success = false;
	private int resultCode = 0;
	private String resultMessage = "";

	/**
	 * The JSON is kept unread until parse runs.
	 */
	public RewardResultParser(String json) {
		this.json = json;
	}

	/** Throws on a reply that is not JSON, such as the empty body of a failed request. */
	public void parse() throws JSONException {
		// Throws before any field is set, so after a failed parse the getters still give false, 0
		// and "".
		JSONObject reply = new JSONObject(json);
		success = reply.optBoolean("Result");
		resultCode = reply.optInt("ResultCode");
		resultMessage = reply.optString("ResultMsg");
	}

	public boolean isSuccess() {
		return success;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
}
