/*
 * Routes network replies back to the core by request type. Type 1, the type the participate click
 * handlers send, goes to handleRequestResult; every other type is ignored.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.adpopcorn.cores.request.ApiResponse;
import com.igaworks.adpopcorn.interfaces.NetResponseListener;

class NetResponseHandler implements NetResponseListener{
	final AdPopcornCore core;
	NetResponseHandler(AdPopcornCore core){
		this.core = core;
	}
	@Override
	public void onNetResponseListener(int requestType, ApiResponse responseData) {
		
		switch (requestType) {
		case 1:
			this.core.handleRequestResult(responseData);
			break;
		default:
			break;
		}
	}
}
