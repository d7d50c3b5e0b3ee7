package com.igaworks.adpopcorn.cores.request;

/**
 * The outcome of one request of NetRequestManager: the body of a server's answer, or whether it
 * failed, or the result of an installed-app check.
 */
public class ApiResponse {
	/**
	 * Every field starts at its no-answer value until the request fills it.
	 */
	private boolean timedOut = false;
	private String responseBody = "";
	private boolean installed = false;
	private boolean preMode = false;

	public ApiResponse() {
	}

	/** Whether the request failed or timed out before an answer came. */
	public boolean hasError() {
		// Gives only the flag set through setTimedOut.
		return timedOut;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	/** The body of the answer; "" when there is none. */
	public String getResult() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		// Null is stored as "", so getResult never gives null.
		this.responseBody = responseBody == null ? "" : responseBody;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setPreMode(boolean preMode) {
		this.preMode = preMode;
	}
}
