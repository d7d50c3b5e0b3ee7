/*
 * Receives the advertising-ID result for an HttpRequestThread and, if the timeout task has not
 * sent yet, clears adIdPending, refreshes the signature and sends the request.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.AdvertisingIdClient;

class HttpRequestAdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {

	HttpRequestAdIdCallback(HttpRequestThread _requestThread) {
		requestThread = _requestThread;
	}
	
	final HttpRequestThread requestThread;
	
	@Override
	public void onResult(AdvertisingIdClient.AdInfo adInfo) {
		requestThread.core.logger.log("IGAW_ADPOPCORN",
				"HttpThreadVer2: onResult, adInfo : " + adInfo, 2);
		
		// timeoutCount becomes nonzero only after HttpRequestTimeoutTask has sent, so a late
		// result sends nothing.
		if (requestThread.timeoutCount == 0) {

			requestThread.adIdPending = false;
			requestThread.core.config.updateSignature(requestThread.core.context);
			requestThread.sendRequest();
		
		}
	}

}
