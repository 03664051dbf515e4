/*
 * Shows a full-screen interstitial ad from the launching intent, with a frame image as background
 * behind the ad image and a close button in the top-right corner. onCreate locks the current
 * orientation, reads the ad, builds an image request queue and loader, and lays out the views in
 * initInterstitial. It then runs a rise-and-settle animation on the content and a fade-in on the
 * dimmed backdrop. Both images load asynchronously, and their callbacks rescale bitmaps against
 * thresholds of 90% of the screen, sharing the frame size through bgBitmapWidth and
 * bgBitmapHeight. Closing sets mResult to true and a click opens the ad's URL; both end in finish,
 * which reports the ad and mResult to CmcmAdManager.
 */
package com.cmcm.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class InterstitialActivity extends Activity {
    /**
     * Created in onCreate and stopped in onDestroy; the image loader sends its requests through
     * this queue.
     */
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;
    private FrameLayout mRootLayout;
    private ImageView contentView;
    private ImageView closeButton;
    private FrameLayout contentLayout;
    /**
     * Read from the "RICH_AD_DATA" extra; it stays null when onCreate returns early, and finish
     * then reports nothing.
     */
    private CmcmAdResponse mAd;
    /**
     * Only closeAd sets this to true, so a click or a failed ad image load reports false to
     * closeRunningAd.
     */
    private boolean mResult = false;

    public FrameLayout getRootLayout() {
        return mRootLayout;
    }

    private void initRootLayout() {
        mRootLayout = new FrameLayout(this);
        // 0x80000000 is black at alpha 0x80 (128 of 255), which dims whatever lies behind the
        // activity.
        mRootLayout.setBackgroundColor(0x80000000);
    }

    /**
     * Close button edge in dp, picked by the ad's requested orientation and converted to pixels in
     * initInterstitial.
     */
    int closeButtonSizeLand = 40;
    int closeButtonSizePort = 40;
    /**
     * Frame size in pixels; it holds WRAP_CONTENT (-2) until the frame callback stores the scaled
     * bitmap size, which the content callback then divides by.
     */
    int bgBitmapWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
    int bgBitmapHeight = FrameLayout.LayoutParams.WRAP_CONTENT;

    @Override
    public void onCreate(Bundle icicle) {
        Log.d("InterstitialActivity onCreate");
        super.onCreate(icicle);
        // Runs before the layout is built, so the screen stays in the orientation it had when the
        // ad opened.
        setScreenOrientation();
        // read input parameters
        Intent intent = getIntent();
        // A missing intent or missing extras ends the activity at once, before any queue or view
        // is created.
        if (intent == null) {
            finish();
            return;
        }

        Bundle extra = intent.getExtras();
        if (extra == null) {
            finish();
            return;
        }

        mAd = (CmcmAdResponse) extra.getSerializable("RICH_AD_DATA");

        File rootCache = new File(getCacheDir(), "_images");
        // Disk cache of 50 MiB (52428800 bytes) under the app cache dir, and a 2 MiB memory cache
        // below.
        mQueue = Netroid.newRequestQueue(getApplicationContext(), new DiskCache(rootCache, 52428800), 4);
        mImageLoader = new CmcmSelfImageLoader(this, mQueue, new BitmapImageCache(Const.HTTP_MEMORY_CACHE_SIZE));

        // The root must exist before initInterstitial adds the content layout and close button to
        // it, and contentLayout must exist before the animations below start on it.
        initRootLayout();
        initInterstitial();

        setContentView(mRootLayout);

        // here starts the animation
        int id = getResources().getIdentifier("zoomin_bottom_up", "anim", getPackageName());
        AnimationSet mAniSetUp = new AnimationSet(true);

        if (id == 0) {
            Log.d("failed to fetch animation resource");
            // The fallback rise grows from 60% to 120% around the center while sliding from one
            // screen height below to a seventh of the height above, over 400 ms. On a 1280 px tall
            // screen it moves from +1280 to -182 px.
            ScaleAnimation mAniZoomin60to120 = new ScaleAnimation(0.6f, 1.2f, 0.6f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            TranslateAnimation mTransUp = new TranslateAnimation(0, 0, Util.getScreenHeight(this),
                    -Util.getScreenHeight(this) / 7);
            mAniSetUp.addAnimation(mAniZoomin60to120);
            mAniSetUp.addAnimation(mTransUp);
            mAniSetUp.setDuration(400);
        } else {
            // The cast needs the resource's root element to be a set.
            mAniSetUp = (AnimationSet) AnimationUtils.loadAnimation(this, id);
        }

        id = getResources().getIdentifier("zoomout_top_down", "anim", getPackageName());
        // A field rather than a local, because the rise set's listener starts it when the rise
        // ends.
        mAniSetDown = new AnimationSet(true);

        if (id == 0) {
            Log.d("failed to fetch animation resource");
            // The fallback settle shrinks from 120% to 100% and slides from a seventh of the
            // height above down to place in 150 ms, starting where the rise stopped.
            ScaleAnimation mAniZoomout120to100 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            TranslateAnimation mTransDown = new TranslateAnimation(0, 0, -Util.getScreenHeight(this) / 7, 0);
            mAniSetDown.addAnimation(mAniZoomout120to100);
            mAniSetDown.addAnimation(mTransDown);
            mAniSetDown.setDuration(150);
        } else {
            mAniSetDown = (AnimationSet) AnimationUtils.loadAnimation(this, id);
        }

        // Chains the two sets so the content first overshoots and then lands.
        mAniSetUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.startAnimation(mAniSetDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        contentLayout.startAnimation(mAniSetUp);

        // background fade-in
        id = getResources().getIdentifier("fade_in", "anim", getPackageName());
        AnimationSet mAniSetBG = new AnimationSet(true);
        if (id == 0) {
            Log.d("failed to fetch animation resource");
            // Fades the root and its dim backdrop from invisible to 80% opacity over 600 ms while
            // the content rises.
            AlphaAnimation mAniBG = new AlphaAnimation(0, 0.8f);
            mAniBG.setDuration(600);
            mAniSetBG.addAnimation(mAniBG);
        } else {
            mAniSetBG = (AnimationSet) AnimationUtils.loadAnimation(this, id);
        }
        mRootLayout.startAnimation(mAniSetBG);
        return;
    }

    @Override
    public void finish() {
        // Reports the ad and whether the user closed it, before the activity goes away.
        if (mAd != null) {
            Log.d("Finish Activity type: ad Type:" + mAd.getType());
            CmcmAdManager.closeRunningAd(mAd, mResult);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's worker threads end with the screen.
        if (mQueue != null) {
            // mQueue is still null if onCreate returned early.
            mQueue.stop();
        }
    }

    /**
     * Locks the activity to its current orientation, using reverse portrait or reverse landscape
     * on SDK levels above Froyo; on Froyo and older, a rotated screen is left unlocked.
     */
    private void setScreenOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        boolean doOrientation = false;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (currentRotation == Surface.ROTATION_0) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                doOrientation = true;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                doOrientation = true;
            }
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Rotation 0 is landscape on a device whose natural orientation is landscape.
            if (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_0) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                doOrientation = true;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                doOrientation = true;
            }
        }
        if (doOrientation) {
            setRequestedOrientation(orientation);
        }
    }

    /**
     * 90% of the screen width and height; an image at or above either one is scaled down.
     */
    int thresholdW;
    int thresholdH;

    private void initInterstitial() {
        contentLayout = new FrameLayout(this);
        contentView = new ImageView(this);
        contentView.setAdjustViewBounds(true);
        // Caps the view at 80% of each screen dimension; with adjustViewBounds on, the view keeps
        // the bitmap's aspect ratio inside that cap.
        contentView.setMaxHeight(Util.getScreenHeight(this) * 8 / 10);
        contentView.setMaxWidth(Util.getScreenWidth(this) * 8 / 10);
        contentLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        thresholdW = Util.getScreenWidth(this) * 9 / 10;
        thresholdH = Util.getScreenHeight(this) * 9 / 10;
        // If the frame request fails, nothing happens and the content simply has no frame
        // background.
        mImageLoader.get(mAd.getImageFrameUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onError(NetroidError error) {
            }

            @Override
            public void onSuccess(ImageLoader.ImageContainer response, boolean isFromCache) {
                Bitmap frameBitmap = response.getBitmap();
                if ((null != frameBitmap)) {
                    bgBitmapWidth = frameBitmap.getWidth();
                    bgBitmapHeight = frameBitmap.getHeight();
                    // scale the frame down only when it reaches the screen threshold
                    if ((bgBitmapWidth >= thresholdW) || (bgBitmapHeight >= thresholdH)) {
                        // Fits the smaller threshold and keeps the aspect ratio. A 720x1280 screen
                        // gives thresholds 648x1152, so an 800x600 frame becomes 648 wide and
                        // 648*600/800 = 486 tall.
                        if (thresholdW < thresholdH) {
                            bgBitmapWidth = thresholdW;
                            bgBitmapHeight = thresholdW * frameBitmap.getHeight() / frameBitmap.getWidth();
                        } else {
                            bgBitmapHeight = thresholdH;
                            bgBitmapWidth = thresholdH * frameBitmap.getWidth() / frameBitmap.getHeight();
                        }
                        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, bgBitmapWidth, bgBitmapHeight, false);
                    }
                    // The frame is drawn behind the ad image as the content layout's background.
                    contentLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), frameBitmap));
                }
            }
        });

        // If the ad image fails to load, the activity finishes and reports mResult as false.
        mImageLoader.get(mAd.getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onError(NetroidError error) {
                finish();
            }

            @Override
            public void onSuccess(ImageLoader.ImageContainer response, boolean isFromCache) {
                Bitmap imageBitmap = response.getBitmap();
                if ((null != imageBitmap)) {
                    int newWidth = imageBitmap.getWidth();
                    int newHeight = imageBitmap.getHeight();
                    // scale the content relative to the frame size when it reaches the screen threshold
                    if ((newWidth >= thresholdW) || (newHeight >= thresholdH)) {
                        if (thresholdW < thresholdH) {
                            // Divides by the frame size that the frame callback stored in
                            // bgBitmapWidth and bgBitmapHeight, so the content is scaled by the
                            // ratio of the width threshold to the frame width; the height then
                            // keeps the image's aspect ratio. With no frame size yet (the frame
                            // failed or is still loading) the image is scaled to the threshold.
                            newWidth = newWidth * thresholdW / (bgBitmapWidth > 0 ? bgBitmapWidth : newWidth);
                            // The height is derived from the new width to keep the image's ratio.
                            // With thresholds 648x1152, no frame size yet and a 700x500 image:
                            // width 700*648/700 = 648, height 648*500/700 = 462.
                            newHeight = newWidth * imageBitmap.getHeight() / imageBitmap.getWidth();
                        } else {
                            newHeight = newHeight * thresholdH / (bgBitmapHeight > 0 ? bgBitmapHeight : newHeight);
                            // On wider screens the same steps run with the height threshold
                            // driving the scale.
                            newWidth = newHeight * imageBitmap.getWidth() / imageBitmap.getHeight();
                        }
                        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, false);
                    }
                    contentView.setImageBitmap(imageBitmap);
                }
            }
        });
        // Only a tap on the ad image counts as a click, not a tap on the frame or the backdrop.
        contentView.setOnClickListener(mOnInterstitialListener);

        closeButton = new ImageView(this);
        closeButton.setAdjustViewBounds(false);
        int tmpCloseButtonSize;
        if (mAd.isHorizontalOrientationRequested()) {
            // Converts dp to pixels; 40 dp at density 2.0 gives 80 px, truncated by the int cast.
            tmpCloseButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, closeButtonSizeLand,
                    getResources().getDisplayMetrics());
        } else {
            tmpCloseButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, closeButtonSizePort,
                    getResources().getDisplayMetrics());
        }
        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(tmpCloseButtonSize, tmpCloseButtonSize,
                Gravity.RIGHT | Gravity.TOP);
        // An 8 dp inset from the top and right of the root, which fills the screen, not from the
        // content.
        int tmpButtonShift = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        buttonLayout.topMargin = tmpButtonShift;
        buttonLayout.rightMargin = tmpButtonShift;
        closeButton.setImageDrawable(ResourceManager.getStaticResource(this, ResourceManager.CLOSE_BUTTON));
        closeButton.setOnClickListener(onCloseListener);
        closeButton.setVisibility(View.VISIBLE);

        // The size fields start at WRAP_CONTENT and are read only once here. So the content layout wraps its content unless the frame callback has already stored the
        // scaled frame size.
        mRootLayout.addView(contentLayout, new FrameLayout.LayoutParams(bgBitmapWidth, bgBitmapHeight, Gravity.CENTER));
        // Added after contentLayout so the button draws on top of it.
        mRootLayout.addView(closeButton, buttonLayout);
    }

    View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeAd();
        }
    };

    private void closeAd() {
        Log.v("###########TRACKING SKIP INTERSTITIAL");
        // Set before finish so closeRunningAd reports a user close.
        mResult = true;
        setResult(RESULT_OK);

        final int id = getResources().getIdentifier("fade_out", "anim", getPackageName());
        // overridePendingTransition must follow finish directly to apply the host's fade_out as
        // the exit animation.
        if (id != 0) {
            finish();
            overridePendingTransition(0, id);
        } else {
            Log.d("failed to fetch animation resource");
            // The fallback fades the root out over 600 ms and hides it at the end, so it does not
            // snap back to full opacity, then finishes with no window transition.
            AlphaAnimation mAniBG = new AlphaAnimation(1.0f, 0);
            mAniBG.setDuration(600);
            mAniBG.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootLayout.setVisibility(View.GONE);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            mRootLayout.startAnimation(mAniBG);
        }
    }

    View.OnClickListener mOnInterstitialListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.v("###########TRACKING CLICK INTERSTITIAL");
            // The click is reported before navigation starts.
            notifyAdClicked();

            String redirect = mAd.getClickUrl();
            // Only INAPP clicks with http or https URLs open the in-app web view; other click
            // types and schemes go to ACTION_VIEW, and the system picks a handler.
            if (mAd.getClickType() != null && mAd.getClickType().equals(CmcmClickType.INAPP)
                    && (redirect.startsWith("http://") || redirect.startsWith("https://"))) {
                Intent it = new Intent(InterstitialActivity.this, InAppWebView.class);
                it.putExtra("REDIRECT_URI", redirect);
                startActivity(it);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
                startActivity(intent);
            }
            // Finishes with mResult still false, so the close report marks the ad as not closed by
            // the user.
            finish();
        }
    };
    AnimationSet mAniSetDown = null;

    private void notifyAdClicked() {
        CmcmAdManager.notifyAdClick(mAd);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so the fade and the close report apply.
        closeAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("InterstitialActivity onConfigurationChanged");
        // Only logs, then uses the default handling.
        super.onConfigurationChanged(newConfig);
    }
}
