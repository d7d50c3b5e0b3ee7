package com.rentanix.adlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

/**
 * Plays a video ad full screen: the extra "URL" is the video, "RETURN" a link opened when it has
 * played ("" for none).
 */
public class AdlibVideoPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				String returnUrl = getIntent().getStringExtra("RETURN");
				// Null and "" both mean no link.
				if (returnUrl != null && !returnUrl.equals("")) {
					try {
						// A link no app can open is ignored, and the player still finishes.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl)));
					} catch (ActivityNotFoundException ignore) {
					}
				}
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
		videoView.start();
	}
}
