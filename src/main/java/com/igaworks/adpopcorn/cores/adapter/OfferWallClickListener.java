/*
 * Turns a tap on an offer-wall row into message 10001 on the adapter's handler, with the row
 * position from the view's Integer tag as arg1; when there is no handler, the tap is dropped.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.os.Message;
import android.view.View;

class OfferWallClickListener implements View.OnClickListener {
    final OfferWallAdapter adapter;
	
	OfferWallClickListener(OfferWallAdapter offerWallAdapter) {
        adapter = offerWallAdapter;		
	}	

	public void onClick(View v) {
		
		int position = (Integer)v.getTag();
		if(adapter.handler != null){
			// 항목 선택 메시지 (arg1 = 위치)
			adapter.handler.sendMessage(Message.obtain(adapter.handler, 10001, position, 0));
		}		
	}
}
