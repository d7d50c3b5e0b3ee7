package com.igaworks.adpopcorn.cores.common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads the image of a URL into an ImageView: downloaded on a worker thread, kept in a memory cache
 * and set on the main thread. When a view is given another URL before its image arrives, the
 * older image is not set.
 */
public class ImageLoader {

	private static final String TAG = "IGAW_ADPOPCORN";

	private static LruCache<String, Bitmap> cache;

	/** The URL each view waits for. */
	private static final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Two daemon threads serve every download, so at most two run at once and further requests
	 * queue.
	 */
	private static final ExecutorService workers = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Sizes the cache to an eighth of the app's memory class; without it the cache holds 4 MB. Only
	 * the first call sizes it.
	 */
	public static synchronized void init(Context context) {
		if (cache != null)
			return;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Without an ActivityManager, a 32 MB memory class is assumed. For example, 64 MB gives 64
		// * 1024 * 1024 / 8 = 8,388,608 bytes of cache.
		int megabytes = manager == null ? 32 : manager.getMemoryClass();
		cache = newCache(megabytes * 1024 * 1024 / 8);
	}

	private static synchronized LruCache<String, Bitmap> cache() {
		if (cache == null)
			cache = newCache(4 * 1024 * 1024);
		return cache;
	}

	private static LruCache<String, Bitmap> newCache(int bytes) {
		return new LruCache<String, Bitmap>(bytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				// Entries are sized in bitmap bytes, so the cache limit is in bytes, like the
				// value given to newCache.
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Shows the image of url in view. Unless keepPrevious is set, the view's current image is
	 * cleared first, so a reused row does not show its earlier image while loading. A null or empty
	 * URL only clears.
	 */
	public static void loadImage(final String url, final ImageView view, boolean keepPrevious) {
		if (view == null)
			return;
		if (!keepPrevious)
			view.setImageDrawable(null);
		if (url == null || url.length() == 0) {
			pending.remove(view);
			return;
		}
		Bitmap cached = cache().get(url);
		if (cached != null) {
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		// Recorded before the download is queued, so the main-thread check below sees this URL as
		// the view's latest.
		pending.put(view, url);
		workers.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// The bitmap is cached even when the view has moved on, so a later request for
				// this URL is served at once. A failed download is not cached and is tried again
				// next time.
				if (bitmap != null)
					cache().put(url, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Drops the result when the view was given another URL, or was cleared,
						// while this one was downloading.
						if (!url.equals(pending.get(view)))
							return;
						pending.remove(view);
						// A failed download leaves the view as it was: empty, unless keepPrevious
						// was set.
						if (bitmap != null)
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				// decodeStream gives null for data that is not an image, and that null is treated
				// as a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "image not loaded : " + url + " - " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
