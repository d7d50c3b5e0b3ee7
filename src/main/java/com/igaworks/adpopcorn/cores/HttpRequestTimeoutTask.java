/*
 * Fires after HttpRequestThread's 3-second wait; if the ID callback has not cleared adIdPending,
 * it refreshes the signature, raises timeoutCount so a late callback stays silent, and sends.
 */
package com.igaworks.adpopcorn.cores;

import java.util.TimerTask;

class HttpRequestTimeoutTask extends TimerTask {

	HttpRequestTimeoutTask(HttpRequestThread _requestThread) {
		requestThread = _requestThread;
	}
	
	final HttpRequestThread requestThread;
	
	@Override
	public void run() {
		if (requestThread.adIdPending) {
			
			requestThread.core.logger.log("IGAW_ADPOPCORN",
					"AdInfo timeout", 2);
			
			requestThread.core.config.updateSignature(requestThread.core.context);
			requestThread.timeoutCount ++;
			requestThread.sendRequest();
		}
	}
}
