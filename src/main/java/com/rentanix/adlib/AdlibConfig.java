package com.rentanix.adlib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's shared settings: the interstitial view loaded ahead of AdlibInterstitialActivity and
 * the folder of the SDK's images.
 */
public class AdlibConfig {
	private static AdlibConfig instance = null;

	// the interstitial view AdlibInterstitialActivity shows next
	public AdlibPreInterstitialView preInterstitialView = null;

	/**
	 * Static, so preInterstitialView lives until it is replaced or the process ends.
	 */
	public static synchronized AdlibConfig getInstance() {
		if (instance == null)
			instance = new AdlibConfig();
		return instance;
	}

	/**
	 * The folder of the SDK's images, ending in "/". The images bundled in the assets under
	 * "adlib/pop_button" are copied there when missing.
	 */
	public String getResourceDir(Context context) {
		File dir = new File(context.getFilesDir(), "adlib");
		File buttons = new File(dir, "pop_button");
		try {
			buttons.mkdirs();
			// This runs on every call; files already present are kept, so a changed asset does not
			// replace its copy.
			for (String name : context.getAssets().list("adlib/pop_button")) {
				File file = new File(buttons, name);
				if (file.exists())
					continue;
				InputStream in = context.getAssets().open("adlib/pop_button/" + name);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			}
		} catch (Exception ignore) {
		}
		// Failures are ignored, so the path comes back even when nothing was copied; it is the
		// adlib folder, not pop_button.
		return dir.getPath() + "/";
	}
}
