/*
 * Shows one interstitial ad, received as a serialized response in the launching intent, over a
 * full-screen backdrop with the ad image centred and a close button at its top-left corner.
 * onCreate locks the current orientation, builds an image request queue with disk and memory
 * caches, then builds the views; the image arrives asynchronously and is scaled to about 90% of
 * the screen. Exits go through finish(), which reports the ad to CmcmAdManager with mResult: true
 * after the close button or back key, false after a click or a failed image load. onDestroy stops
 * the queue.
 */
package com.cmcm.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cm.ads.Const;
import com.cm.ads.Log;
import com.cm.ads.Util;
import com.cm.ads.images.Netroid;
import com.cm.ads.loader.NetroidError;
import com.cm.ads.loader.RequestQueue;
import com.cm.ads.loader.cache.BitmapImageCache;
import com.cm.ads.loader.cache.DiskCache;
import com.cm.ads.loader.toolbox.ImageLoader;

import java.io.File;
import java.lang.reflect.Method;

@SuppressWarnings({ "unused", "deprecation" })
public class CmcmInterstitialActivity extends Activity {

	private ImageView closeButton;
	private FrameLayout contentLayout;
	private ImageView contentView;
	// Set only in onCreate from the intent extra; every view and listener below reads it, and
	// finish() skips the manager report while it is null.
	private CmcmAdResponse mAd;

	private boolean mResult = false;

	private RequestQueue mQueue;
	private ImageLoader mImageLoader;
	private FrameLayout mRootLayout;
	int closeButtonSizeLand = 20;
	int closeButtonSizePort = 20;
	int bgBitmapWidth = LayoutParams.WRAP_CONTENT;
	int bgBitmapHeight = LayoutParams.WRAP_CONTENT;
	// Largest size for the scaled ad bitmap, 90% of the screen in each direction, set in
	// initInterstitial before the image request starts so the load callback can read them.
	int thresholdW, thresholdH;

	private void initRootLayout() {
		mRootLayout = new FrameLayout(this);
		mRootLayout.setBackgroundColor(0xE0000000);
	}

	@Override
	public void onCreate(Bundle icicle) {
        Log.d("CmcmInterstitialActivity onCreate");
		super.onCreate(icicle);
		setScreenOrientation();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				
				// The launcher must store a CmcmAdResponse under the key RICH_AD_DATA; a different
				// type here fails the cast.
				mAd = (CmcmAdResponse) extras.getSerializable("RICH_AD_DATA");
				
				File diskCacheDir = new File(getCacheDir(), "_images");
				// Images are cached on disk in the _images folder under the app cache directory,
				// with a size argument of 50 * 1024 * 1024 = 52,428,800 bytes.
				mQueue = Netroid.newRequestQueue(getApplicationContext(),
						new DiskCache(diskCacheDir, 50 * 1024 * 1024), 4);

				// In-memory bitmap cache of 2,097,152 bytes.
				mImageLoader = new CmcmSelfImageLoader(
						this, mQueue, new BitmapImageCache(Const.HTTP_MEMORY_CACHE_SIZE)); 
				// Order matters: initInterstitial adds its content into mRootLayout, so the root
				// must exist first, and setContentView shows it only once filled.
				initRootLayout();
				initInterstitial();
				setContentView(mRootLayout);
			}else{
				finish();
			}

		} else {
			finish();
		}

	}

	@Override
	public void finish() {
		if (mAd != null) {
            Log.d("Finish Activity type: ad Type:" + mAd.getType());

			// Runs on each exit that has an ad, reporting true after a close and false after a
			// click or an image error.
			CmcmAdManager.closeRunningAd(mAd, mResult);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue's worker threads end with the screen.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	// Pins the orientation now showing, including the upside-down variants, which need an API
	// level above FROYO; on FROYO or earlier a reversed rotation stays unlocked, as does any
	// orientation that is neither portrait nor landscape. Example: portrait at rotation 180 on a
	// newer device gives SCREEN_ORIENTATION_REVERSE_PORTRAIT.
	private void setScreenOrientation() {
		int screenOrientation = getResources().getConfiguration().orientation;
		final int rotation = getWindowManager().getDefaultDisplay()
				.getRotation();
		int targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		boolean useLocked = false;
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (rotation == Surface.ROTATION_0) {
				useLocked = true;
				targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					useLocked = true;
					targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			}
		} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Rotation 0 is landscape on a device whose natural orientation is landscape.
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_0) {// 横屏状态下，手机顺时针90度旋转
				useLocked = true;
				targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					useLocked = true;
					targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			}
		}

		if (useLocked) {
			setRequestedOrientation(targetOrientation);
		}

	}

	View.OnClickListener onCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closeAd();
		}
	};

	
	View.OnClickListener mOnInterstitialListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.v("###########TRACKING CLICK INTERSTITIAL");
			notifyAdClicked();
			String clickUrl = mAd.getClickUrl();
			// The scheme picks the handler: http and https go to the system browser when one is
			// available, market links go to the Play Store helper when Google Play is available,
			// and each fallback or other scheme fires a plain VIEW intent.
			if(clickUrl.startsWith("http://")||clickUrl.startsWith("https://")){
				if(Util.isSystemBrowserAvailable(getApplicationContext())){
					Util.showInSystemBrowser(getApplicationContext(), clickUrl);
				}else{
					Intent it = new Intent(Intent.ACTION_VIEW);
					// The intent is started from the application context rather than this
					// Activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setData(Uri.parse(clickUrl));
					Util.startActivity(getApplicationContext(),it);
				}
                
			}else if(clickUrl.startsWith("market://")){
				if(Util.isGPAvailable(getApplicationContext())){
					Util.showCMAppInPlayStore(getApplicationContext(),clickUrl);
				}else{
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setData(Uri.parse(clickUrl));
					Util.startActivity(getApplicationContext(),it);
				}
				
			}else{
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				it.setData(Uri.parse(clickUrl));
				Util.startActivity(getApplicationContext(),it);
			}

			finish();


		}
	};
	

	private void initInterstitial() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();   
        
        display.getMetrics(outMetrics);  
        
        int screenWidth = outMetrics.widthPixels;  
        
        int screenHeight = outMetrics.heightPixels;
        
        Log.d("screenWidth: "+screenWidth + " screenHeight: "+screenHeight);
        //get real screen demension
        int realHeight = screenHeight;
        // Display.getRealMetrics is looked up by reflection because older API levels lack it; any
        // failure is swallowed and realHeight keeps the height from getMetrics.
        try{
        final Class<?> c = Class.forName("android.view.Display");  
        Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
        DisplayMetrics dm = new DisplayMetrics();  
        method.invoke(display, dm);
        
        Log.d("real screenWidth: "+dm.widthPixels + " real screenHeight: "+dm.heightPixels);
        realHeight = dm.heightPixels;
        }catch(Exception exception){
        	
        }
        
        int densityDpi = outMetrics.densityDpi;
        Log.d("densityDpi: "+densityDpi);
        
        // Gap in dp between the close button and the content's top-left corner: 18 by default, 20
        // for xhigh, 22 for xxhigh, xxxhigh and 400 dpi. At density 3.0, 22 dp becomes 66 px.
        int closeBtnMarginDp = 18;
		switch(densityDpi){
		
		case DisplayMetrics.DENSITY_LOW:
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			closeBtnMarginDp = 20;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			closeBtnMarginDp = 22;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			closeBtnMarginDp = 22;
			break;
		case DisplayMetrics.DENSITY_400:
			closeBtnMarginDp = 22;
			break;
		default:
			break;
			
		}

		contentLayout = new FrameLayout(this);

		contentView = new ImageView(this);

		contentView.setAdjustViewBounds(true);
		contentView.setScaleType(ScaleType.FIT_XY);
		// With adjustViewBounds set, these caps keep the image within 90% of the screen; on a 1080
		// by 1920 screen they are 972 by 1728 px.
		contentView.setMaxHeight(Util.getScreenHeight(this) * 9 / 10);
		contentView.setMaxWidth(Util.getScreenWidth(this) * 9 / 10);
		
		thresholdW = Util.getScreenWidth(this) * 9 / 10; 
		thresholdH = Util.getScreenHeight(this) * 9 / 10;
		
		contentLayout.addView(contentView, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		closeButton = new ImageView(this);
		closeButton.setAdjustViewBounds(false);
		int pixel;
		if (mAd.isHorizontalOrientationRequested()) {
			pixel = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, closeButtonSizeLand,
					getResources().getDisplayMetrics());
		} else {

			pixel = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, closeButtonSizePort,
					getResources().getDisplayMetrics());
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				pixel, pixel, Gravity.TOP | Gravity.LEFT);
		int closeBtnMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, closeBtnMarginDp,
				getResources().getDisplayMetrics());
		layoutParams.topMargin = closeBtnMargin;

		layoutParams.leftMargin = closeBtnMargin;

		closeButton.setOnClickListener(onCloseListener);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setImageDrawable(ResourceManager.getStaticResource(this,
				ResourceManager.CLOSE_BUTTON));

		contentLayout.addView(closeButton, layoutParams);

		// A failed load closes the screen with mResult false; a successful one fills the image
		// view.
		mImageLoader.get(mAd.getImageUrl(), new ImageLoader.ImageListener() {

			@Override
			public void onError(NetroidError error) {
				finish();
			}

			@Override
			public void onSuccess(ImageLoader.ImageContainer container,
					boolean immediate) {

				Bitmap bitmap = container.getBitmap();

				int bitmapWidth, bitmapHeight;
				// A null bitmap leaves the view empty, while the close button still works.
				if (bitmap != null) {
					bitmapWidth = bitmap.getWidth();
					bitmapHeight = bitmap.getHeight();


					// The smaller bound decides the fit, and the other side keeps the aspect ratio
					// with integer division. Example: bounds of 972 by 1728 and a 600 by 500
					// bitmap give width 972 and height 500 * 972 / 600 = 810.
					if (thresholdW < thresholdH) {

						bitmapWidth = thresholdW;
						bitmapHeight = bitmap.getHeight() * bitmapWidth
								/ bitmap.getWidth();
					} else {
						bitmapHeight = thresholdH;
						bitmapWidth = bitmap.getWidth() * bitmapHeight
								/ bitmap.getHeight();
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
							bitmapHeight, false);
					contentView.setImageBitmap(bitmap);
				}
			}
		});

		contentView.setOnClickListener(mOnInterstitialListener);
		
		mRootLayout.addView(contentLayout, new FrameLayout.LayoutParams(
				bgBitmapWidth, bgBitmapHeight, Gravity.CENTER));
	}

	private void closeAd() {
		Log.v("###########TRACKING SKIP INTERSTITIAL");
		mResult = true;
		setResult(RESULT_OK);
		finish();
	}

	private void notifyAdClicked() {
		CmcmAdManager.notifyAdClick(mAd);
	}

	@Override
	public void onBackPressed() {
		// The back key counts as a close, exactly like the button.
		closeAd();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        Log.d("CmcmInterstitialActivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
}
