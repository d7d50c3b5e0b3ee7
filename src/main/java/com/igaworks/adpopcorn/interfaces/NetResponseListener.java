package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.request.ApiResponse;

/**
 * Gets the answer of a request made through NetRequestManager, on the main thread.
 */
public interface NetResponseListener {
	/**
	 * requestType tells the answers apart when one listener serves several requests.
	 */
	void onNetResponseListener(int requestType, ApiResponse response);
}
