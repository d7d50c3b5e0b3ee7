/*
 * AsyncTask that checks off the main thread whether a given package is installed, then reports
 * installed and preMode to the NetRequestManager listeners for its request type on the main
 * thread.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;
import android.os.AsyncTask;

public class AppInstalledCheckTask extends AsyncTask<String, Void, Void> {

	public AppInstalledCheckTask(NetRequestManager manager,Context context, int requestType, String packageName, String isPre) {
		this.manager = manager;
		this.context = context;
		this.requestType = requestType;
		this.packageName = packageName;
		this.installed = false;
		// preMode is true only for the exact string "PRE"; a null isPre throws here.
		if(isPre.equals("PRE"))
			this.preMode = true;
		else
			this.preMode = false;
	}
	
	final NetRequestManager manager;
	private int requestType;
	private String packageName = "";
	private boolean installed;
	private boolean preMode;
	private Context context;

	protected Void checkPackage(String... params) {
		// In this case no lookup is made and installed stays false.
		if(packageName == null || packageName.equals("default_schema")){// 전달받은 스키마가 없으면 안까부름

		}else{
			try
			{
				// getApplicationInfo throws when the package is absent; any exception counts as
				// not installed.
				context.getPackageManager().getApplicationInfo(packageName, 0);
				installed = true;
			}
			catch (Exception e)
			{					
				installed = false;
			}
		}
		return null;
	}

	protected void deliverResult(Void result) {
		ApiResponse objResponse = new ApiResponse();
		objResponse.setInstalled(installed);
		objResponse.setPreMode(preMode);
		manager.notifyListeners(requestType, objResponse);
	}

	@Override
	protected Void doInBackground(String... params) {
		return checkPackage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}
}
