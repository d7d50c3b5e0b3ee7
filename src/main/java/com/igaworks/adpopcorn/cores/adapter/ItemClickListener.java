package com.igaworks.adpopcorn.cores.adapter;

import android.os.Message;
import android.view.View;

/**
 * Tile click of OfferListAdapter: the tile's tag is its index into the campaign list, sent to the
 * adapter's handler as message 10001 (arg1 = index), as OfferWallClickListener does for its rows.
 */
class ItemClickListener implements View.OnClickListener {
	final OfferListAdapter adapter;

	ItemClickListener(OfferListAdapter offerListAdapter) {
		adapter = offerListAdapter;
	}

	public void onClick(View v) {
		// The handler is read at click time: the adapter creates this listener before it sets it.
		int index = (Integer)v.getTag();
		// A click that comes before the handler is set is dropped, not queued.
		if(adapter.handler != null){
			// Only arg1 carries data; arg2 is always 0.
			adapter.handler.sendMessage(Message.obtain(adapter.handler, 10001, index, 0));
		}
	}
}
