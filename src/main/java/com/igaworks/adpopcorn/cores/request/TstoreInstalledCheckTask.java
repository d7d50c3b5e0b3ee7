/*
 * AsyncTask that checks whether the package fixed in packageName is installed and reports the
 * boolean to the NetRequestManager listeners for its request type.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;
import android.os.AsyncTask;

public class TstoreInstalledCheckTask extends AsyncTask<String, Void, Void> {

	private String tag = "CheckTstorePackageTask";
	private String packageName = "com.skt.skaf.A000Z00040";
	private boolean installed;

	final NetRequestManager manager;
	private int requestType;
	
	private Context context;
	
	public TstoreInstalledCheckTask(NetRequestManager manager,Context context, int requestType){
		this.manager = manager;
		this.context = context;
		this.requestType = requestType;
		this.installed =  false;
	}
	
	protected Void checkInstalled(String... params) {
		try
		{
			// Flags 0 ask for no extra data; the call only tests presence, throwing when the
			// package is missing, and any exception counts as not installed.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			
			installed = true;
		}
		catch (Exception e)
		{			
			installed = false;
		}
		
		return null;
	}
	
	/**
	 * Runs on the main thread after checkInstalled; unlike AppInstalledCheckTask it sets only
	 * installed, leaving preMode unset.
	 */
	protected void deliverResult(Void result) {
		ApiResponse objResponse = new ApiResponse();
		objResponse.setInstalled(installed);
		manager.notifyListeners(requestType, objResponse);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		return checkInstalled(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	
	
}
