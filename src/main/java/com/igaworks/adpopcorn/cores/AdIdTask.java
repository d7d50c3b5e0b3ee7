package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.os.AsyncTask;

import com.igaworks.core.DeviceIDManger;

/**
 * Looks up the advertising ID off the main thread for a CampaignQueryBuilder; AdIdResultListener
 * writes the result into the builder.
 */
class AdIdTask extends AsyncTask<Void, Void, Void> {

	final CampaignQueryBuilder owner;
	final Context context;
	/**
	 * Set when the lookup starts and never cleared in this class.
	 */
	boolean running = false;

	AdIdTask(CampaignQueryBuilder owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Asks for the ID; the listener is called back once it is known, on this thread when it is
	 * already known or later on the lookup's own thread.
	 */
	void lookUp() {
		running = true;
		DeviceIDManger.getInstance(context).getAndroidADID(context, new AdIdResultListener(this));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The background thread only starts the lookup; the result may arrive after doInBackground
		// has returned.
		lookUp();
		return null;
	}
}
