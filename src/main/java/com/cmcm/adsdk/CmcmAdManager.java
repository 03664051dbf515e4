package com.cmcm.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.cm.ads.Const;
import com.cm.ads.Log;
import com.cm.ads.Util;
import com.cm.ads.images.Netroid;
import com.cm.ads.loader.NetroidError;
import com.cm.ads.loader.RequestQueue;
import com.cm.ads.loader.cache.BitmapImageCache;
import com.cm.ads.loader.cache.DiskCache;
import com.cm.ads.loader.request.ImageRequest;
import com.cm.ads.loader.toolbox.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class provides interface to interact with the ad service.
 * To use, application creates a new instance of AdManager class with publisher Id.
 * 
 */
public class CmcmAdManager 
{
	/**
	 * Represents application context.
	 */
	private static Context context;
	
	/** phone imei */
	private String imei = "";
	/** phone android id */
	private String androidId = "";
	/** phone android ad id */
	private String androidAdId = "";
	/** phone mac **/
	private String mac;
	/** phone system version**/
	private String systemVersion;
	/** The publisher Id sent with every ad request. */
	private String publisherId;
	/** The listener to receive events from this Ad Manager. */
	private CmcmAdListener listener;
	/** The last ad request */
	private CmcmAdRequest request = null;
	
	/** The thread that is used to perform server request. */
	private Thread requestThread;
	/** The handler to post messages from background thread */
	private Handler handler;
	/** Indicates if the interstitial request has happened */
	private boolean alreadyRequestedInterstitial;
	/** Indicates if this feature is enabled or not. */
	private boolean enabled= true;
	/** Server request interstitial request URL */
	private String interstitialRequestURL;
	
	/** The latest ad response from server */
	private CmcmAdResponse mResponse;

	private RequestQueue queue;
	private ImageLoader imageLoader;
	private boolean includeLocation;
	private boolean requestedHorizontalAd = false;
	
	private String adSource = "";
	
	private HashMap<String, String> resolutionMap = new HashMap<String, String>();
	private HashMap<String, Integer> imgStateMap = new HashMap<String, Integer>();
	
	private String adImgUrl = null;
	private boolean isAdCached = false;
		
	/** Keeps a list of running ads */
	private static HashMap<Long, CmcmAdManager> sRunningAds = new HashMap<Long, CmcmAdManager>();

	public static CmcmConfigResponse config;
	
	/**
	 * Instantiates a new Ad Manager for interstitial ads.
	 * 
	 * @param ctx Android context object
	 * @param requestURL interstitial request URL
	 * @param publishId publisher Id
	 * @param included true if the device location should be sent with requests
	 * @throws IllegalArgumentException if publishId is null or empty.
	 */
	public CmcmAdManager(Context ctx, String requestURL, String publishId, boolean included) throws IllegalArgumentException {					
		super();
		// context is static and shared: constructing any manager replaces the context that every
		// other instance uses for requests, caches and showing ads.
		setContext(ctx);
		interstitialRequestURL = requestURL;
		publisherId = publishId;
		includeLocation = included;
		// initialize throws when publisherId is null or empty, so publisherId must be assigned
		// before this call.
		initialize();
	}

    /**
     * Instantiates a new Ad Manager for an already received ad response.
     *
     * @param ctx Android context object
     * @param cmAdR the ad response
     */
    public CmcmAdManager(Context ctx, CmcmAdResponse cmAdR) throws IllegalArgumentException {
        super();
        // This constructor skips the publisher check and device lookups of initialize. The given
        // response is what loadAd marks as type 6 and loads the image for, so it must not be null.
        setContext(ctx);
        mResponse = cmAdR;
        init();

    }

	/**
	 * Getter method to retrieve the AdManager instance from ad object 
	 * 
	 * @return the instance of specified AdManager.
	 */	
	public static CmcmAdManager getAdManager(CmcmAdResponse ad) {
		// Removes the entry, so a later closeRunningAd or notifyAdClick for the same ad finds
		// nothing. Keys are the millisecond timestamps set in showAd.
		CmcmAdManager adManager = sRunningAds.remove(ad.getTimestamp());		
		if(adManager==null) {
			Log.d("Cannot find AdManager with running ad:" + ad.getTimestamp());
		}		
		return adManager;
	}
	
	/**
	 * Used to notify the close event to AdManager given the running ad
	 * 
	 * @param ad Ad object
	 * @param result boolean indicating result
	 */	
	public static void closeRunningAd(CmcmAdResponse ad, boolean result) {
		// Also removes the entry, so each shown ad gets at most one close notification.
		CmcmAdManager adManager = sRunningAds.remove(ad.getTimestamp());	
		if(adManager==null) {
			Log.d("Cannot find AdManager with running ad:" + ad.getTimestamp());
		} else {
			Log.d("Notify closing event to AdManager with running ad:" + ad.getTimestamp());
			adManager.notifyAdClose(ad, result);
		}
	}
	
	/**
	 * Used to notify the click event to the AdManager of the running ad
	 * 
	 * @param ad Ad object
	 */	
	public static void notifyAdClick(CmcmAdResponse ad) {
		// Uses get rather than remove so the ad stays registered for its close event. Clicks on an
		// ad not registered by showAd are ignored.
		CmcmAdManager adManager = sRunningAds.get(ad.getTimestamp());	
		if(adManager!=null) {
			adManager.notifyAdClicked();
		}
	}
	
	/**
	 * Used to cancel any ongoing resource downloads. 
	 */
	public void release() {
		ResourceManager.cancel();
	}


	/**
	 * Registers the listener from calling class
	 * 
	 * @param listener The calling class
	 */
	public void setListener(CmcmAdListener listener) {
		this.listener = listener;
	}

	/**
	 * This is the asynchronous method used to initiate an ad request. 
	 * Once the response received from server, requested listener methods would be executed.
	 */
	public void requestAd() {				
		requestAdInternal(false);				
	}
	
	/**
	 * private method to handle ad requests. If the request fails before the interstitial
	 * request has been made, the request is started again with the flag kept.
	 * 
	 * @param directImage whether to keep the already-requested flag or not
	 */
	private void requestAdInternal(final boolean directImage) {
		if (!enabled) {
			Log.w("Cannot request rich adds on low memory devices");
		} else {
			// A public request clears the flag. The catch below retries with true only while the
			// flag is still false, that is, when the failure came before getInterstitialRequest
			// returned. A retry that fails gives up, so at most one retry follows.
			if (!directImage) alreadyRequestedInterstitial = false;						
			adSource = "cmad";
			// only one thread is allowed to be running
			if (requestThread==null) {
				Log.d("Requesting Ad (v1.0.0-3.0)");
				mResponse = null;
				requestThread = new Thread(new Runnable() {						 
					public void run() {
						// don't make two requests at the same time
						while (ResourceManager.isDownloading()) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {

							}
						}
						Log.d("starting request thread"); 
						try {
							CmcmRequestGeneralAd requestAd = new CmcmRequestGeneralAd();						
							if (alreadyRequestedInterstitial) {
								// the interstitial request has already been made
								Log.d("Both video and interstitial ads disabled");
								notifyNoAdFound();		
								requestThread = null;
								return;
							} 							
							request = getInterstitialRequest();							
							// The flag is set before the network call, so a failure in sendRequest
							// or later is not retried.
							alreadyRequestedInterstitial = true;
							mResponse = requestAd.sendRequest(request);
							
							if ( mResponse.getType() == 2 ){
								if ( !alreadyRequestedInterstitial ) {
									// make another request for interstitial
									request = getInterstitialRequest();							
									alreadyRequestedInterstitial = true;
									mResponse = requestAd.sendRequest(request);
								}    
							}
							
							if( mResponse != null ){
								adSource = mResponse.getName();
							}
							
							
							// A null response from sendRequest throws here and ends in the catch
							// as a final failure with type -1.
							if( mResponse.getType() == 5 ) { 
								// Types 5, 1, 7 and 0 go to notifyAdLoaded. Type 2 and every other
								// type report no ad, which also clears mResponse.
								Log.d("response OK received");
								notifyAdLoaded(mResponse);
							} else if(mResponse.getType() == 1 
									|| mResponse.getType() == 7
									|| mResponse.getType() == 0) {
								notifyAdLoaded(mResponse);
							} else if(mResponse.getType() == 2) { 
								Log.d("response NO AD received");
								notifyNoAdFound();
							}
							else { 
								notifyNoAdFound();
							}							
						} catch (Throwable t) {
							if (alreadyRequestedInterstitial || directImage) {
								// already requested, or this retry failed too ==> give up
								mResponse = new CmcmAdResponse();
								mResponse.setType(-1);
                                notifyNoAdFound();
							} else {
								// Cleared first because requestAdInternal starts a thread only
								// when requestThread is null.
								requestThread = null;
								// make the request again; requestThread is the retry's from here on
								requestAdInternal(true);
								return;
							}
						}
						Log.d("finishing ad request thread");
						requestThread = null;
					}
				});
				// Catches what escapes the catch-all in run, such as exceptions from the notify
				// calls there. It marks the response failed without telling the listener.
				requestThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {		
					@Override
					public void uncaughtException(Thread t, Throwable ex) {
						mResponse = new CmcmAdResponse();
						mResponse.setType(-1);
						Log.e("Handling exception in ad request thread", ex);
						requestThread = null;
					}
				});
				requestThread.start();
			} else {
				Log.w("Request thread already running");
			}
		}
	}
	
	/**
	 * Loads the frame image only to record its size. The main image load starts once the frame
	 * bitmap arrives. A frame error ends the chain with no listener call.
	 */
	private void getFrameImage(String imgUrl){		
		imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
			
			@Override
			public void onError(NetroidError error) {
				Log.d("getFrameImage: " + error.getMessage());
			}
			
			@Override
			public void onSuccess(ImageLoader.ImageContainer response,boolean isImmediate) {
				Log.d("getFrameImage: " + response.getRequestUrl() + " " + isImmediate );
				
				if( mResponse != null && !TextUtils.isEmpty( mResponse.getImageUrl() ) ){
					if(response.getBitmap() != null) {
						Bitmap bp = response.getBitmap();
						StringBuffer buffer = new StringBuffer();
						buffer.append(bp.getWidth()).append("x").append(bp.getHeight());
						// Stored as width x height under the frame URL; a 320 by 480 bitmap gives
						// "320x480".
						resolutionMap.put(mResponse.getImageFrameUrl(), buffer.toString());
					
						adImgUrl = mResponse.getImageUrl();
						getImage( mResponse.getImageUrl() );
					}
				}
			}
		});
	}
	
	private void getImage(final String imgUrl) {
		// imgStateMap records 3 when the load starts, 1 on error and 2 on success.
		imgStateMap.put(imgUrl, 3);

        imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
	
			@Override
			public void onError(NetroidError error) {
				Log.e("getImage: " + error.getMessage());
				imgStateMap.put(imgUrl, 1);
				notifyNoAdFound();
				// An image error ends the load: notifyNoAdFound clears mResponse and the cache
				// flag, and the busy flag is released.
				requestThread = null;
			}
			
			@Override
			public void onSuccess(ImageLoader.ImageContainer response,boolean isImmediate) {
				Log.d("getImage: " + response.getRequestUrl() + " " + isImmediate );
				
				imgStateMap.put(imgUrl, 2);
				if( response != null ){
					Bitmap bp = response.getBitmap();
					if( bp != null ){
						StringBuffer buffer = new StringBuffer();
						buffer.append(bp.getWidth()).append("x").append(bp.getHeight());
						
						resolutionMap.put(response.getRequestUrl(), buffer.toString());
						// isAdCached is set only when a bitmap was decoded; isAdLoaded needs it
						// for type 7.
						notifyAdCached(mResponse);
						isAdCached = true;
					}
				}
			}
		});
	}
	
	/**
	 * Only types 7 and 6 can count as loaded. Type 7 also needs an image URL and a cached bitmap;
	 * type 6 needs nothing more. Any other type returns false, even after adLoadSucceeded.
	 */
	public boolean isAdLoaded(){
		boolean loaded = false;		
		if( mResponse != null ){
			if( 7 == mResponse.getType() ){
				loaded = ( mResponse != null && !TextUtils.isEmpty( mResponse.getImageUrl()) && isAdCached );
			}else if (6 == mResponse.getType() ){
				loaded = true;
			}
		}
		return loaded;
	}

	
	/**
	 * This is the synchronous method used to show ad.
	 */
	public void showAd()
	{				
		boolean ok = false;
		// The shared context must be an Activity. The cast runs outside any try, so another
		// context throws ClassCastException to the caller.
		Activity parent = (Activity)getContext();
		// Null, 2 and -1 report adShown with false at once, and notifyAdShown also clears
		// mResponse.
		if ( mResponse== null || mResponse.getType() == 2 || mResponse.getType() == -1 ) {
			notifyAdShown(mResponse, ok);
			return;
		}
		
		CmcmAdResponse ad = mResponse;
		// Type 6 opens CmcmInterstitialActivity with no network check. Other types need a network
		// and open InterstitialActivity.
		if (6 == ad.getType()){ 
			try {				
	           	 Intent intent;
				ad.setTimestamp(System.currentTimeMillis());
				ad.setHorizontalOrientationRequested(requestedHorizontalAd);
				Log.v("Showing Ad:" + ad);									
				intent = new Intent(parent, CmcmInterstitialActivity.class);										
				intent.putExtra("RICH_AD_DATA", ad);
				parent.startActivityForResult(intent, 0);
				ok = true;
				// Registered only after the activity has started, keyed by the timestamp just set,
				// so close and click events can find this manager.
				sRunningAds.put(ad.getTimestamp(), this);
			} catch (Exception e) {
				Log.e("Unknown exception when showing Ad", e);
			} finally {
				notifyAdShown(ad, ok);
			}
			return;
		}else {// other ad types need network access
        		try {			            		
        			if (!Util.isNetworkAvailable(getContext())) {
    		        	Log.d("No network available. Cannot show Ad.");
    		        	// This return still runs the finally, so the listener gets adShown with
    		        	// false and mResponse is cleared.
    		        	return;
    		        }
    				ad.setTimestamp(System.currentTimeMillis());
    				ad.setHorizontalOrientationRequested(requestedHorizontalAd);
    				Log.v("Showing Ad:" + ad);									
    				Intent intent = new Intent(parent, InterstitialActivity.class);										
    				intent.putExtra("RICH_AD_DATA", ad);
    				parent.startActivityForResult(intent, 0);
    				ok = true;
    				sRunningAds.put(ad.getTimestamp(), this);										 
    			} catch (Exception e) {
    				Log.e("Unknown exception when showing Ad", e);
    			} finally {
    				notifyAdShown(ad,ok);
    			}
			return;
		}
	
	}
	
	/**
	 * Shows nothing yet. It marks the held response as type 6 and caches its image;
	 * adLoadSucceeded follows only when the image loads. mResponse must already be set, as by the
	 * response constructor, or the thread fails and the handler reports no ad.
	 */
	public void loadAd(){
		// only one thread is allowed to be running
		if (requestThread==null) {
			Log.d("Requesting Ad (v1.0.0-3.0)");
			requestThread = new Thread(new Runnable() { 
				
				public void run() {
					mResponse.setType(6);
					Log.d("starting request thread"); 
					
					handler.post(new Runnable() {
						public void run() {
							// getImage runs on the handler's thread, so image callbacks and
							// listener posts happen there.
							getImage( mResponse.getImageUrl() );
						}
					});
					Log.d("finishing ad request thread");
					// Released as soon as the image load is posted, before it completes.
					requestThread = null;
				}
			});
			requestThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {		
				@Override
				public void uncaughtException(Thread t, Throwable ex) {
					mResponse = new CmcmAdResponse();
					mResponse.setType(-1);
					Log.e("Handling exception in ad request thread", ex);
					notifyNoAdFound();
					requestThread = null;
				}
			});
			requestThread.start();
		}else {
			Log.w("Request thread already running");
		}
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
        requestThread = null;
        // new Handler() binds to the calling thread's Looper, so the manager must be built on a
        // thread that has one. All listener callbacks are posted there.
        handler = new Handler();

        File diskCacheDir =  new File(getContext().getCacheDir(), "_images");
        queue = Netroid.newRequestQueue(getContext(),
                new DiskCache( diskCacheDir, 50 * 1024 * 1024), 4);
        imageLoader = new CmcmSelfImageLoader(getContext(), queue,
                new BitmapImageCache( Const.HTTP_MEMORY_CACHE_SIZE )){
            @Override
            public void makeRequest(ImageRequest request) {
                // Each image request gets a 60 second cache expiry.
                request.setCacheExpireTime(TimeUnit.SECONDS, 60);
            }
        };
    }

	private void initialize() throws IllegalArgumentException
	{
        // Turn on logging
        Log.LOGGING_ENABLED = Log.isLoggingEnabled(getContext());
        Log.d("Ad SDK Version:1.0.0");
        androidId = Util.getDeviceId(getContext());
        imei = Util.getTelephonyDeviceId(getContext());
        androidAdId = Util.getAndroidAdId();
        setMac(Util.getMac(getContext()));
        setSystemVersion(Util.getSystemVersion());
        // Device ids are read before this check, so they are looked up even when the constructor
        // then throws.
        if (publisherId ==null || publisherId.length()==0) {
        	Log.e("Publisher Id cannot be null or empty");
        	throw new IllegalArgumentException("User Id cannot be null or empty");
        }else{
        	Log.d("CmcmAdManager Publisher Id:" + publisherId + " IMEI:" + imei + " ANDROID ID:" + androidId);
        }
        handler = new Handler();

        File diskCacheDir =  new File(getContext().getCacheDir(), "_images");
        queue = Netroid.newRequestQueue(getContext(),
                new DiskCache( diskCacheDir, 50 * 1024 * 1024), 4);
        imageLoader = new CmcmSelfImageLoader(getContext(), queue,
                new BitmapImageCache( Const.HTTP_MEMORY_CACHE_SIZE )){
        	public void makeRequest(ImageRequest request) {
        		request.setCacheExpireTime(TimeUnit.SECONDS, 60);						
        		}
        	};
	}
	
	/**
	 * Notifies the calling class through callback event
	 * 
	 */
	private void notifyNoAdFound() {
		// Clears the response and the cache flag whether or not a listener is set.
		if (listener!=null) {
			Log.d("No ad found.");

            handler.post(new Runnable() {
                public void run() {
                    listener.noAdFound();
                }
            });
		}		
		mResponse = null;
		isAdCached = false;
	}
	
	/**
	 * Notifies the calling class through callback event
	 * 
	 */
	private void notifyAdLoaded(final CmcmAdResponse ad) {
		// Image prefetch starts only from here. With no listener nothing is cached, and a type 7
		// ad never counts as loaded.
		if (listener!=null) {
			Log.d("Ad load");
			handler.post(new Runnable() {
				public void run() {			
					// With a frame URL, success is reported later through getFrameImage, getImage
					// and notifyAdCached. Without one it is reported now, with no image loaded.
					if( !TextUtils.isEmpty( ad.getImageFrameUrl() ) ){
						adImgUrl = ad.getImageUrl();
						getFrameImage( ad.getImageFrameUrl() );
					}else{
						listener.adLoadSucceeded(ad);
					}
				}
			});
		}
	}
	
	private void notifyAdCached(final CmcmAdResponse ad) {
		if (listener!=null) {
			handler.post(new Runnable() {
				public void run() {					
					listener.adLoadSucceeded(ad);
				}
			});
		}
	}
	
	private void notifyAdClicked() {
		if (listener!=null) {
			handler.post(new Runnable() {
				public void run() {					
					listener.adClicked();
				}
			});
		}
	}
		
	/**
	 * Notifies the calling class through callback event
	 * 
	 */
	private void notifyAdShown(final CmcmAdResponse ad, final boolean ok) {		
		if (listener!=null) {
			Log.d("Ad Shown. Result: " + ok);
			handler.post(new Runnable() {
				public void run() {					
						listener.adShown(ad, ok);					
				}
			});
			
		}
		// An impression is reported only after a successful show.
		if (ok) {
			reportImpression();
		}						
		mResponse = null;
		isAdCached = false;
	}
	
	/**
	 * Notifies the calling class through callback event
	 * 
	 */
	private void notifyAdClose(final CmcmAdResponse ad, final boolean ok) {
		if (listener!=null) {
			Log.d("Ad Close. Result:" + ok);
			handler.post(new Runnable() {
				public void run() {					
					listener.adClosed(ad, ok);					
				}
			});
		}
	}
	
	private CmcmAdRequest getInterstitialRequest() {
		// Built once and reused. Device ids and the publisher id come from the first call, while
		// location, screen, orientation and timestamp are refreshed on every call.
		if (request == null) {
			request = new CmcmAdRequest();
			request.setAndroidId(androidId);
			request.setIMEI(imei);
			request.setAndroidAdId(androidAdId);
			request.setMac(getMac());
			request.setSystemVersion(getSystemVersion());
			request.setPublisherId(publisherId);				
			request.setUserAgent(Util.getDefaultUserAgentString(getContext()));
            request.setUserAgent2(Util.buildUserAgent());
		}
		request.setVideoRequest(false);
		
        // Location
		Location location = null;
		if (includeLocation) {
			location = Util.getLocation(getContext());
		}
		// Without a location, or with includeLocation false, 0.0 is sent for both coordinates.
		if (location!=null) {
			Log.d("location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
			request.setLatitude(location.getLatitude());
			request.setLongitude(location.getLongitude());
		}else {
			request.setLatitude(0.0);
			request.setLongitude(0.0);
		}

		// Screen Dimensions
		int screenWidth = Util.getScreenWidth(getContext());
		int screenHeight = Util.getScreenHeight(getContext());
		Log.e("AdManager", "screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
		int orientation = getContext().getResources().getConfiguration().orientation;
		// Screen size is swapped to match the orientation: a 1080x1920 reading in landscape is
		// sent as width 1920, height 1080. Landscape asks for a 480x320 ad space, portrait for
		// 320x480.
		if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
			// showAd copies this onto the ad it shows.
			requestedHorizontalAd = true;
			request.setAdspaceHeight(320);
			request.setAdspaceWidth(480);
			if (screenWidth>screenHeight) {
				request.setScreenWidth(screenWidth);
				request.setScreenHeight(screenHeight);
			}else {
				request.setScreenWidth(screenHeight);
				request.setScreenHeight(screenWidth);				
			}
		}else {
			requestedHorizontalAd = false;
			request.setAdspaceHeight(480);
			request.setAdspaceWidth(320);
			if (screenWidth>screenHeight) {
				request.setScreenWidth(screenHeight);
				request.setScreenHeight(screenWidth);
			}else {
				request.setScreenWidth(screenWidth);
				request.setScreenHeight(screenHeight);				
			}
		}
		request.setAdspaceStrict(false);
		request.setConnectionType(Util.getConnectionType(getContext()));
		request.setIpAddress(Util.getLocalIpAddress());		
		request.setTimestamp(System.currentTimeMillis());		
		request.setRequestURL(interstitialRequestURL);
		return request;
	}
	
    public static Context getContext() {
        return context;
    }
    /**
     * Sets the context.
     *
     * @param mContext The base of the application package
     */
    private static void setContext(Context mContext) {
    	context = mContext;
    }

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
	
	/**
	 * Will report an ad impression.
	 */
	protected void reportImpression() {       
		// notifyAdShown clears mResponse right after this call, so the task keeps the shown ad.
		final CmcmAdResponse shown = mResponse;
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
			    	HttpClient client = new DefaultHttpClient(); 
			    	HttpGet get = new HttpGet();
			    	get.setHeader("User-Agent", System.getProperty("http.agent"));
			    	
			    	if( shown != null ){
			    		String trackingPixel = shown.getTrackingPixel();
			    		    	    	
				    	if (!TextUtils.isEmpty(trackingPixel)) {
				    		String str = "http://";
				    		String content = "";

				    		if( (trackingPixel.startsWith(str) || trackingPixel.startsWith("https://")) ){
				    			content = trackingPixel;
				    		}else{
				    			content = (str + trackingPixel);
				    		}

				    		if( !TextUtils.isEmpty(content) ){
				    			get.setURI(new URI(content));
				    			client.execute(get);
				    			client.getConnectionManager().shutdown();
				    		}
				    		
				    		content = null;
				    	}
			    	}
				} catch (URISyntaxException e) {
		            // Failures are only printed, with no retry and no listener call.
		            e.printStackTrace();
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		        	e.printStackTrace();
		        }
				return null;
			}
		};
		task.execute();
	}

	
}
