/*
 * Shows an ad page in a web view inside a popup anchored to one screen edge, sized in dp to fit
 * the screen, and lets JavaScript on that page drive it through a bridge registered as "gotoAds".
 * The constructor measures the screen, clamps the requested size, builds the layout tree with the
 * popup hidden and starts loading the URL. The page then calls onReady to receive the final size
 * and loadingEnd to reveal the popup with its entry animation; after that clickable turns true and
 * link calls start opening activities. dismiss, the close button or the bridge's close run the
 * exit animation, then release tears down the web view and bitmap and the AdlibManager is told
 * through onPopClosed; leaving the window releases again and reports onPopDetached. The view
 * shares popDismissed, popupTimer and popView with the manager.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdlibPopView extends RelativeLayout {
	// parent manager
	AdlibManager adManager;

	// for popwebview
	WeakReference<NonLeakingWebView> webViewRef = null;

	// close button views
	LinearLayout closeButton = null;
	LinearLayout closeButtonContainer = null;
	ImageView closeIcon = null;

	// position, padding and animation options
	int position;
	int padding;
	int entryAnimationType;
	int exitAnimationType;

	// whether the javascript bridge accepts clicks
	boolean clickable;

	// host of the ad page, the only pages loaded in the bridge's web view
	String pageHost;

	// size limits and actual popup size
	int maxWidth;
	int maxHeight;
	int width;
	int height;
	/**
	 * rootLayout fills this view, popupLayout is the anchored frame that animates, and
	 * backgroundLayout draws the colored border around the web view.
	 */
	RelativeLayout rootLayout;
	FrameLayout popupLayout;
	LinearLayout backgroundLayout;

	/**
	 * Leaves every field null and adManager unset, so only the long constructor yields a usable
	 * popup.
	 */
	public AdlibPopView(Context context) {
		super(context);
	}

	/**
	 * width and height are the requested ad size in dp; bgColor paints the border and the close
	 * circle; closeType 22 picks the close_bk.png icon and any other value close_wh.png; verName
	 * "N" builds a square-cornered layout without a close button, anything else a rounded layout
	 * with one.
	 */
	public AdlibPopView(Context context, int width, int height, String url,
			int position, int padding, int bgColor, int closeType,
			int entryAnimationType, int exitAnimationType, String verName,
			AdlibManager adManager) {
		super(context, null);

		this.adManager = adManager;

		// set position and padding option
		this.position = position;
		this.padding = padding;
		this.entryAnimationType = entryAnimationType;
		this.exitAnimationType = exitAnimationType;
		clickable = false;
		// Navigations to this host stay in the web view; for a URL with no host this is null and
		// every link is treated as outside.
		pageHost = Uri.parse(url).getHost();
		if (verName.equals("N")) {
			WindowManager windowManager = ((Activity) context)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();

			// Display.getWidth and getHeight are in pixels; the content view's top offset is
			// subtracted so the height excludes whatever sits above the app's content area.
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight()
					- ((Activity) context).getWindow()
							.findViewById(android.R.id.content).getTop();

			// Margins in dp left free around the popup. For a side anchor (3 or 4) the horizontal
			// margin is the edge padding plus 15 and the vertical one is 15; for top or bottom the
			// vertical margin is padding plus 15 and the horizontal one grows with the raw pixel
			// width and the orientation.
			int wPadding = 50;
			int hPadding = 50;
			if (this.position == 4 || this.position == 3) {
				wPadding = this.padding + 15;
				hPadding = 15;
			} else {
				hPadding = this.padding + 15;

				if (screenWidth <= screenHeight) {
					// portrait
					if (screenWidth >= 1200)
						wPadding = 90;
					else if (screenWidth >= 700)
						wPadding = 50;
					else
						wPadding = 25;
				} else {
					// landscape
					if (screenWidth >= 1200)
						wPadding = 200;
					else if (screenWidth >= 700)
						wPadding = 140;
					else
						wPadding = 90;
				}
			}

			// Example at density 2.0 on a 1080 x 1920 px portrait screen with content top 0,
			// position 2 and padding 10: maxWidth = 540 - 50 = 490 and maxHeight = 960 - 25 = 935.
			maxWidth = pxToDp(screenWidth) - wPadding;
			maxHeight = pxToDp(screenHeight) - hPadding;

			// The parameters width and height shadow the fields here; a request that fits on both
			// axes is kept as is, otherwise clampSize scales it down keeping its aspect ratio.
			if (width <= maxWidth && height <= maxHeight) {
				this.width = width;
				this.height = height;
			} else
				clampSize(width, height);

			// Padding on the anchored edge keeps the popup that many dp away from it, matching the
			// anchor rules below.
			if (this.position == 1)
				this.setPadding(0, dpToPx(this.padding), 0, 0);
			else if (this.position == 4)
				this.setPadding(dpToPx(this.padding), 0, 0, 0);
			else if (this.position == 3)
				this.setPadding(0, 0, dpToPx(this.padding), 0);
			else
				this.setPadding(0, 0, 0, dpToPx(this.padding));

			rootLayout = new RelativeLayout(context);
			rootLayout.setLayoutParams(new LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			addView(rootLayout);

			popupLayout = new FrameLayout(context);
			// The frame is 4 dp larger on each axis than the web view, and backgroundLayout
			// centers the web view in the same size, leaving a 2 dp border of bgColor on each
			// side.
			LayoutParams popupParams = new LayoutParams(
					dpToPx(this.width + 4), dpToPx(this.height + 4));
			if (this.position == 1)
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else if (this.position == 4)
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else if (this.position == 3)
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			else
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (this.position == 4 || this.position == 3)
				popupParams.addRule(RelativeLayout.CENTER_VERTICAL);
			else
				popupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			popupLayout.setLayoutParams(popupParams);
			// Hidden until the page calls loadingEnd through the bridge.
			popupLayout.setVisibility(View.INVISIBLE);

			backgroundLayout = new LinearLayout(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					dpToPx(this.width + 4), dpToPx(this.height + 4));
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM;
			backgroundLayout.setLayoutParams(layoutParams);
			backgroundLayout.setGravity(Gravity.CENTER);

			ShapeDrawable bgShape = new ShapeDrawable(new RectShape());
			bgShape.getPaint().setColor(bgColor);
			backgroundLayout.setBackgroundDrawable(bgShape);

			NonLeakingWebView webView = new NonLeakingWebView(context);
			webViewRef = new WeakReference<NonLeakingWebView>(webView);
			// setLayerType exists only from API level 11, hence the version check; below that the
			// default layer is kept.
			if (android.os.Build.VERSION.SDK_INT >= 11)
				webViewRef.get().setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			webViewRef.get().setLayoutParams(
					new LayoutParams(dpToPx(this.width), dpToPx(this.height)));
			webViewRef.get().setScrollBarStyle(
					WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// JavaScript must be on for the page to call the "gotoAds" bridge, and the bridge is
			// added before loadUrl so the first load already has it.
			webViewRef.get().getSettings().setJavaScriptEnabled(true);
			webViewRef.get().setWebViewClient(new PopWebViewClient());
			webViewRef.get().setWebChromeClient(new PopChromeClient());
			webViewRef.get().addJavascriptInterface(new AndroidBridge(),
					"gotoAds");
			webViewRef.get().loadUrl(url);

			// Resulting tree: this view, rootLayout, popupLayout, backgroundLayout, web view.
			popupLayout.addView(backgroundLayout);
			backgroundLayout.addView(webView);
			rootLayout.addView(popupLayout);
		} else {

			WindowManager windowManager = ((Activity) context)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();

			int screenWidth = display.getWidth();
			// Same measurement as the "N" layout; only the margins differ, using 40 dp instead of
			// 15 and larger horizontal steps.
			int screenHeight = display.getHeight()
					- ((Activity) context).getWindow()
							.findViewById(android.R.id.content).getTop();

			int wPadding = 50;
			int hPadding = 50;
			if (this.position == 4 || this.position == 3) {
				wPadding = this.padding + 40;
				hPadding = 40;
			} else {
				hPadding = this.padding + 40;

				if (screenWidth <= screenHeight) {
					// portrait
					if (screenWidth >= 1200)
						wPadding = 100;
					else if (screenWidth >= 700)
						wPadding = 60;
					else
						wPadding = 45;
				} else {
					// landscape
					if (screenWidth >= 1200)
						wPadding = 200;
					else if (screenWidth >= 700)
						wPadding = 150;
					else
						wPadding = 100;
				}
			}

			// Example at density 2.0 on a 1920 x 1080 px landscape screen with content top 0,
			// position 1 and padding 0: wPadding is 200 and hPadding 40, so maxWidth = 960 - 200 =
			// 760 and maxHeight = 540 - 40 = 500.
			maxWidth = pxToDp(screenWidth) - wPadding;
			maxHeight = pxToDp(screenHeight) - hPadding;

			if (width <= maxWidth && height <= maxHeight) {
				this.width = width;
				this.height = height;
			} else
				clampSize(width, height);

			if (this.position == 1)
				this.setPadding(0, dpToPx(this.padding), 0, 0);
			else if (this.position == 4)
				this.setPadding(dpToPx(this.padding), 0, 0, 0);
			else if (this.position == 3)
				this.setPadding(0, 0, dpToPx(this.padding), 0);
			else
				this.setPadding(0, 0, 0, dpToPx(this.padding));

			rootLayout = new RelativeLayout(context);
			rootLayout.setLayoutParams(new LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			addView(rootLayout);

			// The frame is 37 dp wider and 21 dp taller than the web view, while backgroundLayout
			// is only 10 dp larger and sits at the frame's bottom center, leaving free strips at
			// the top and sides where the close button overlaps the background's top-right corner.
			int closei = 0;
			popupLayout = new FrameLayout(context);
			LayoutParams popupParams = new LayoutParams(
					dpToPx(this.width + closei + 37), dpToPx(this.height
							+ 5 + 16));
			if (this.position == 1)
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else if (this.position == 4)
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else if (this.position == 3)
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			else
				popupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (this.position == 4 || this.position == 3)
				popupParams.addRule(RelativeLayout.CENTER_VERTICAL);
			else
				popupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			popupLayout.setLayoutParams(popupParams);
			popupLayout.setVisibility(View.INVISIBLE);

			backgroundLayout = new LinearLayout(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					dpToPx(this.width + 10), dpToPx(this.height + 10));
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM;
			backgroundLayout.setLayoutParams(layoutParams);
			backgroundLayout.setGravity(Gravity.CENTER);

			// Eight radii of 10 px give rounded corners; the web view is centered in this
			// background, leaving a 5 dp border.
			ShapeDrawable bgShape = new ShapeDrawable(new RoundRectShape(
					new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null,
					null));
			bgShape.getPaint().setColor(bgColor);
			backgroundLayout.setBackgroundDrawable(bgShape);

			LinearLayout btp = new LinearLayout(context);
			closeButton = btp;
			// A 41 dp touch box at the frame's right edge with 5 dp top and right padding, holding
			// the 31 dp circle in its top-right corner.
			FrameLayout.LayoutParams btpParm = new FrameLayout.LayoutParams(
					dpToPx(41), dpToPx(41));
			btpParm.gravity = Gravity.RIGHT;
			btp.setPadding(0, dpToPx(5), dpToPx(5), 0);
			btp.setLayoutParams(btpParm);
			btp.setGravity(Gravity.RIGHT);

			closeButtonContainer = new LinearLayout(context);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					dpToPx(31), dpToPx(31));
			closeButtonContainer.setLayoutParams(btnParams);
			closeButtonContainer.setGravity(Gravity.CENTER);

			ShapeDrawable circShape = new ShapeDrawable(new OvalShape());
			circShape.getPaint().setColor(bgColor);
			closeButtonContainer.setBackgroundDrawable(circShape);

			closeIcon = new ImageView(context);
			closeIcon.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(31),
					dpToPx(31)));

			// The icon is read from the directory AdlibConfig reports; if the file cannot be
			// decoded, decodeFile returns null and the circle is drawn without an icon.
			if (closeType == 22) {
				String upDirPath = AdlibConfig.getInstance().getResourceDir(context);
				Bitmap bm = BitmapFactory.decodeFile(upDirPath
						+ "pop_button/close_bk.png");
				closeIcon.setImageBitmap(bm);
			} else {
				String upDirPath = AdlibConfig.getInstance().getResourceDir(context);
				Bitmap bm = BitmapFactory.decodeFile(upDirPath
						+ "pop_button/close_wh.png");
				closeIcon.setImageBitmap(bm);
			}

			// The whole 41 dp box is the tap target, not just the circle.
			btp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});

			NonLeakingWebView webView = new NonLeakingWebView(context);
			webViewRef = new WeakReference<NonLeakingWebView>(webView);
			if (android.os.Build.VERSION.SDK_INT >= 11)
				webViewRef.get().setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			webViewRef.get().setLayoutParams(
					new LayoutParams(dpToPx(this.width), dpToPx(this.height)));
			webViewRef.get().setScrollBarStyle(
					WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webViewRef.get().getSettings().setJavaScriptEnabled(true);
			webViewRef.get().setWebViewClient(new PopWebViewClient());
			webViewRef.get().setWebChromeClient(new PopChromeClient());
			webViewRef.get().addJavascriptInterface(new AndroidBridge(),
					"gotoAds");
			webViewRef.get().loadUrl(url);

			popupLayout.addView(backgroundLayout);
			popupLayout.addView(btp);

			btp.addView(closeButtonContainer);
			closeButtonContainer.addView(closeIcon);

			backgroundLayout.addView(webView);
			rootLayout.addView(popupLayout);
		}
	}

	/**
	 * Called from dismiss and again from onDetachedFromWindow; the null checks and cleared fields
	 * make a second call skip the web view and icon. removeAllViews detaches rootLayout first,
	 * then the web view is taken out of its parent before destroy.
	 */
	protected final void release() {
		removeAllViews();
		if (webViewRef != null && webViewRef.get() != null) {
			backgroundLayout.removeView(webViewRef.get());
			webViewRef.get().destroy();
			webViewRef.clear();
			webViewRef = null;
		}
		if (closeButtonContainer != null) {
			closeButtonContainer.removeAllViews();

			if (closeIcon != null) {
				Drawable drawable = closeIcon.getDrawable();
				// The bitmap was decoded for this icon alone in the constructor, so it is recycled
				// here; the drawable's callback is dropped so it no longer refers to the view.
				if (drawable != null && drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
				if (drawable != null) {
					drawable.setCallback(null);
				}
				closeIcon = null;
			}
		}
		rootLayout = null;
	}

	/**
	 * Scales the preferred size down to fit maxWidth x maxHeight while keeping its ratio, with
	 * truncating int casts. When maxWidth exceeds maxHeight the height is clamped first, otherwise
	 * the width; the second check catches a size still too big on the other axis. Example with
	 * limits 490 x 935 and request 600 x 400: ratio 490/600 ≈ 0.817 gives 490 x 326, which fits.
	 * With limits 760 x 500 and request 1000 x 400 the height fits and the width check gives 760 x
	 * 304.
	 */
	private void clampSize(int preferredWidth, int preferredHeight) {
		width = preferredWidth;
		height = preferredHeight;

		if (maxWidth > maxHeight) {
			if (height > maxHeight) {
				double ratio = (double) maxHeight / (double) height;
				height = maxHeight;
				width = (int) (width * ratio);
			}

			if (width > maxWidth) {
				double ratio = (double) maxWidth / (double) width;
				width = maxWidth;
				height = (int) (height * ratio);
			}
		} else {
			if (width > maxWidth) {
				double ratio = (double) maxWidth / (double) width;
				width = maxWidth;
				height = (int) (height * ratio);
			}

			if (height > maxHeight) {
				double ratio = (double) maxHeight / (double) height;
				height = maxHeight;
				width = (int) (width * ratio);
			}
		}
	}

	/**
	 * Acts only while the web view is alive, so after release further calls do nothing. It marks
	 * the manager dismissed and cancels its popup timer before animating, and unhooks the close
	 * button so that button does not start another dismissal.
	 */
	public final void dismiss() {
		if (webViewRef != null && webViewRef.get() != null) {
			adManager.popDismissed = true;
			if (adManager.popupTimer != null) {
				adManager.popupTimer.cancel();
				adManager.popupTimer = null;
			}

			if (this.closeButton != null)
				this.closeButton.setOnClickListener(null);

			if (exitAnimationType == 11) {// fade out

				clickable = false;

				// Together the two tests cover API level 14 and above, where the fade is skipped
				// and the view is released at once; only older levels run the 200 ms alpha
				// animation.
				if (Build.VERSION.SDK_INT == 14
						|| Build.VERSION.SDK_INT >= 15) {
					if (webViewRef != null) {
						release();
					}

					adManager.onPopClosed();
				} else {
					AlphaAnimation animation = new AlphaAnimation(1, 0);
					animation.setDuration(200);
					// fillAfter keeps the final transform until release, so the popup stays in its
					// end state after the animation finishes.
					animation.setFillAfter(true);
					animation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (webViewRef != null) {
								release();
							}

							adManager.onPopClosed();
						}
					});
					popupLayout.startAnimation(animation);
				}
			} else {
				// The slide moves the popup by a full parent size toward its anchored edge, up for
				// 1, left for 4, right for 3 and down otherwise, over 700 ms.
				TranslateAnimation animation;
				clickable = false;
				if (position == 1)
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, -1.0f);
				else if (position == 4)
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, -1.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f);
				else if (position == 3)
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f);
				else
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f);
				animation.setDuration(700);
				animation.setFillAfter(true);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Unlike the fade path this calls release without checking webViewRef;
						// release does its own null checks.
						release();
						adManager.onPopClosed();
					}
				});
				popupLayout.startAnimation(animation);
			}
		}
	}

	/**
	 * Rounds to nearest: 31 dp at density 1.5 is 46.5 + 0.5 = 47 px.
	 */
	private int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) ((dp * density) + 0.5f);
	}

	/**
	 * Truncates instead of rounding, so 1081 px at density 2.0 gives 540 dp; the max sizes derived
	 * from it can come out up to 1 dp smaller than exact.
	 */
	private int pxToDp(int px) {
		float d = getResources().getDisplayMetrics().density;
		return (int) (px / d);
	}

	/**
	 * Runs whenever the view leaves its window, with or without a prior dismiss, so a popup
	 * removed without dismiss still frees its web view before the manager is told.
	 */
	@Override
	protected void onDetachedFromWindow() {
		release();
		adManager.onPopDetached(this);
		super.onDetachedFromWindow();
	}

	final class PopChromeClient extends WebChromeClient {
	}

	/**
	 * Returns true for every URL, so the web view never navigates on its own: same-host URLs are
	 * loaded into it explicitly, and others go to an external ACTION_VIEW activity only while
	 * clickable and are dropped otherwise. Failures to start an activity are ignored.
	 */
	final class PopWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// so not to propagate; a page of another site opens outside the bridge's view
			if (pageHost != null && pageHost.equals(Uri.parse(url).getHost()))
				view.loadUrl(url);
			else if (clickable) {
				try {
					getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception ignore) {
				}
			}
			return true;
		};

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops loading any resource whose TLS certificate fails validation instead
			// of proceeding.
			handler.cancel();
		}
	}

	/**
	 * JavascriptInterface methods are called on a web view background thread, so most of them post
	 * their work to this handler, bound to the looper of the thread that built the view; go3 and
	 * goVideo run on the calling thread instead.
	 */
	public class AndroidBridge {
		private final Handler handler = new Handler();

		@JavascriptInterface
		public void onReady() {
			// Answers the page with the clamped dp size, for example
			// "javascript:setWidthAndHeight(490,326)"; once the web view is released any failure
			// here is caught and ignored.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {

						if (webViewRef.get() != null) {
							webViewRef.get().loadUrl(
									"javascript:setWidthAndHeight(" + width
											+ "," + height + ")");
						}
					} catch (Exception ignore) {
					}
				}
			});
		}

		@JavascriptInterface
		public void loadingEnd() {
			handler.post(new Runnable() {
				@Override
				public void run() {

					// Works on the manager's popView, not on this instance, and does nothing when
					// the manager holds none. The popup is made visible and re-added to rootLayout
					// just before its animation starts, and clickable becomes true only in
					// onAnimationEnd.
					if (adManager.popView != null) {

						final AdlibPopView apv = adManager.popView;

						// The fade runs 300 ms from transparent to opaque; the slide runs 1000 ms
						// from one parent size beyond the anchored edge into place, mirroring the
						// exit direction in dismiss.
						if (apv.entryAnimationType == 11) {
							AlphaAnimation alphaAnimation = new AlphaAnimation(
									0.0f, 1.0f);
							alphaAnimation.setDuration(300);
							alphaAnimation
									.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											apv.clickable = true;
										}
									});

							apv.rootLayout.removeView(apv.popupLayout);
							apv.popupLayout.setVisibility(View.VISIBLE);
							apv.rootLayout.addView(apv.popupLayout);
							apv.popupLayout.startAnimation(alphaAnimation);

						} else {
							TranslateAnimation animation;
							if (apv.position == 1)
								animation = new TranslateAnimation(
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, -1.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f);
							else if (apv.position == 4)
								animation = new TranslateAnimation(
										Animation.RELATIVE_TO_PARENT, -1.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f);
							else if (apv.position == 3)
								animation = new TranslateAnimation(
										Animation.RELATIVE_TO_PARENT, 1.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f);
							else
								animation = new TranslateAnimation(
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f,
										Animation.RELATIVE_TO_PARENT, 1.0f,
										Animation.RELATIVE_TO_PARENT, 0.0f);
							animation.setDuration(1000);
							animation.setFillAfter(true);
							animation
									.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											apv.clickable = true;
										}
									});

							apv.rootLayout.removeView(apv.popupLayout);
							apv.popupLayout.setVisibility(View.VISIBLE);
							apv.rootLayout.addView(apv.popupLayout);
							apv.popupLayout.startAnimation(animation);
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void close() {
			// Same as tapping the close button; exceptions thrown by dismiss are caught and
			// ignored.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						dismiss();
					} catch (Exception ignore) {
					}
				}
			});
		}

		@JavascriptInterface
		public void www(final String str) {

			// www, banner and go behave the same: while clickable they open the string as a URI
			// with ACTION_VIEW, ignoring any exception from startActivity.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (clickable) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(str));
						try {
							getContext().startActivity(i);
						} catch (Exception ignore) {
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void banner(final String str) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (clickable) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(str));
						try {
							getContext().startActivity(i);
						} catch (Exception ignore) {
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void go(final String str) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (clickable) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(str));
						try {
							getContext().startActivity(i);
						} catch (Exception ignore) {
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void go2(final String movelink, final String landing_url,
				final String target) {

			// While clickable, first fires a request to movelink when it is non-empty, then opens
			// the landing page: target "www" shows landing_url in AdlibWebBrowserActivity with
			// extras url and type 1, any other target opens a non-empty landing_url with
			// ACTION_VIEW.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (clickable) {
						if (movelink != null && !movelink.equals("")) {
							Handler resultHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									int result = msg.what;
								}
							};

							UrlRequester requester = new UrlRequester(resultHandler);
							requester.request(movelink, null);
						}
						if ("www".equals(target)) {
							Bundle arguments = new Bundle();
							arguments.putString("url", landing_url);
							arguments.putInt("type", 1);

							Intent browserIntent = new Intent(getContext(),
									AdlibWebBrowserActivity.class);

							browserIntent.putExtras(arguments);

							try {
								getContext().startActivity(browserIntent);
							} catch (Exception ignore) {
							}
						} else if (landing_url != null && !landing_url.equals("")) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(landing_url));
							try {
								getContext().startActivity(browserIntent);
							} catch (Exception ignore) {
							}
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void go3(final String movelink) {

			// Runs on the bridge thread without posting, and looks up activities that can view
			// movelink as a browsable link.
			if (clickable) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent
						.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(movelink));

				PackageManager packageManager = getContext()
						.getPackageManager();
				List<ResolveInfo> resolveInfos = packageManager
						.queryIntentActivities(intent, 0);

				// prefer launching a matching app directly, skipping "miniapp" packages
				Intent launchIntent = null;
				// Takes the first matching package whose name lacks "miniapp", turns its launch
				// intent into a browsable VIEW of movelink and stops; if getLaunchIntentForPackage
				// returns null or anything else throws, the search stops with no intent.
				if (resolveInfos.size() > 0) {

					for (ResolveInfo resolveInfo : resolveInfos) {
						try {
							String packagename = resolveInfo.activityInfo.applicationInfo.packageName;

							if (packagename.indexOf("miniapp") >= 0)
								continue;
							launchIntent = packageManager
									.getLaunchIntentForPackage(packagename);
							launchIntent.setAction(Intent.ACTION_VIEW);
							launchIntent
									.addCategory(Intent.CATEGORY_BROWSABLE);
							launchIntent.setData(Uri.parse(movelink));
							break;
						} catch (Exception ignore) {
							launchIntent = null;
							break;
						}
					}
				}

				// Fallback when no package was chosen: a plain browsable VIEW intent, leaving the
				// choice of handler to the system.
				if (launchIntent == null) {
					launchIntent = new Intent();
					launchIntent.setAction(Intent.ACTION_VIEW);
					launchIntent
							.addCategory(Intent.CATEGORY_BROWSABLE);
					launchIntent.setData(Uri.parse(movelink));
				}
				try {
					getContext().startActivity(launchIntent);
				} catch (Exception ignore) {
				}
			}

		}

		@JavascriptInterface
		public void goVideo(final String url, final String ret_url) {

			// Runs on the bridge thread; starts AdlibVideoPlayer with extras URL and RETURN, where
			// a null ret_url becomes an empty string. Only ActivityNotFoundException is caught
			// here.
			if (clickable) {
				Bundle arguments = new Bundle();
				arguments.putString("URL", url);
				if (ret_url == null)
					arguments.putString("RETURN", "");
				else
					arguments.putString("RETURN", ret_url);
				try {
					Intent browserIntent = new Intent(
							getContext(), AdlibVideoPlayer.class);
					browserIntent.putExtras(arguments);
					getContext().startActivity(browserIntent);
				} catch (ActivityNotFoundException ignore) {
				}
			}

		}
	}

}
