/*
 * Shows a full-screen pager of native ads over a translucent dark backdrop, with a header of logo
 * image, title text and close button, and a row of dot indicators beneath the pager. onCreate
 * builds the whole view tree through inflateAd, then reads the ad count from the launching intent,
 * creates one FBNativeAdFragment per ad with its index in a "which" argument, and hands them to
 * TabsAdapter. A count of zero or less, or a missing intent, finishes the screen at once. With
 * more than one ad, a three-second CountDownTimer and the adapter's page-selected callback drive
 * each other: the timer moves to the next page, and each page change recolours the dots and
 * restarts the timer. Closing by button or back key calls FBNativeAdManager.closeAd as well as
 * finishing.
 */
package com.cm.ads.customevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FBNativeActivity extends FragmentActivity {
    private static final String LOG_TAG = "FBNativeActivity";

    /**
     * Holds the most recently created instance in a public static field; onDestroy clears it only
     * if it still points at that same instance, so a newer instance is not dropped.
     */
    public static Activity activity = null;
    /**
     * Intent extra key for how many ad pages to show; an absent extra reads as 0, which makes
     * onCreate finish.
     */
    public static final String NATIVE_AD_COUNTS = "native_ad_counts";

    private RelativeLayout mainLayout = null;
    private RelativeLayout headLayout = null;
    private ImageView appLogo = null;
    private TextView appDescription = null;
    private ImageView closeButton = null;
    private ViewPager viewPager = null;
    private RelativeLayout footerLayout = null;
	private FrameLayout mRootLayout;
    /**
     * Dot views for the footer, reset to an empty list by each inflateAd call and filled by
     * setupIndicators only when there are at least two ads; index i matches pager position i.
     */
    private ArrayList<ImageView> indicator = null;
    TabsAdapter tabsAdapter;
    /**
     * Footer row height in raw pixels; it stays 20 unless inflateAd picks a density-specific
     * value, and it also sizes the indicator dots.
     */
    int footerHeight = 20;
    // Advances the pager to the next ad (wrapping around) when the timer runs out
    CountDownTimer cdt = new CountDownTimer(3000, 1000) {

        // Ticks every second are ignored; only the end of the three seconds matters.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // With 3 ads, onFinish moves page 0 to 1, 1 to 2 and 2 back to 0; the page change
            // fires onPageSelected, which restarts this timer, so the rotation repeats every three
            // seconds. With a single page nothing moves.
            if(viewPager != null) {
            	if(tabsAdapter !=null) {
	                if(tabsAdapter.getCount() > 1) {
	                    if (viewPager.getCurrentItem() < tabsAdapter.getCount() - 1) {
	                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	                    } else {
	                        if (viewPager.getCurrentItem() == tabsAdapter.getCount() - 1) {
	                            viewPager.setCurrentItem(0);
	                        }
	                    }
	
	                }
            	}
            }
        }
    };
    /**
     * Fragments in pager order; TabsAdapter.getItem serves pages from this list rather than from
     * its TabInfo entries, so both must be filled together and in the same order.
     */
    private ArrayList<Fragment> fragList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        
        // translucent dark backdrop behind the ad
        mRootLayout = new FrameLayout(this);
		mRootLayout.setBackgroundColor(0xaa000000);
		setContentView(mRootLayout);  
        
        // inflateAd has to run before the adapter is built: it creates viewPager, which the
        // TabsAdapter constructor attaches itself to, and footerLayout and the indicator list,
        // which setupIndicators fills.
        inflateAd(mainLayout, this);
        Intent intent = getIntent();

        if(intent != null) {
            int count = intent.getIntExtra(NATIVE_AD_COUNTS, 0);
            if (count > 0) {
                tabsAdapter = new TabsAdapter(this, viewPager);
                fragList = new ArrayList<Fragment>();
                fragList.clear();
                for(int i=0;i<count;i++){

                    // Each fragment gets its index as "which" so it can pick its ad; the same
                    // bundle is also kept in the adapter's tab entry.
                    Bundle args = new Bundle();
                    args.putInt("which", i);

                    Fragment frag = Fragment.instantiate(this, FBNativeAdFragment.class.getName(),args);

                    fragList.add(frag);

                    tabsAdapter.addTab(FBNativeAdFragment.class,args);
                }
                
                // Keeping every page alive means swiping or auto-rotation never tears down and
                // recreates an ad fragment.
                viewPager.setOffscreenPageLimit(count);
                
                // A single ad has nothing to rotate to, so the timer only runs for two or more.
                if(count > 1) {
                    cdt.start();
                }
            } else {
                Log.i(LOG_TAG, "No ad at this time!");
                // finish() does not stop this method, so setupIndicators below still runs for a
                // zero count.
                finish();
            }

            // For a count of 0 or 1 the count > 1 guard inside adds no dots.
            setupIndicators(count);

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from moving the pager after the screen is gone.
        if(cdt != null) {
            cdt.cancel();
        }
        cdt = null;
        // The static field lets go of this screen once it is gone.
        if (activity == this) {
            activity = null;
        }
    }
    
    public void inflateAd(View adView, Context context) {
    	
    	// Clearing the root first means a repeated call replaces the whole tree instead of
    	// stacking a second copy over the first.
    	mRootLayout.removeAllViews();

        indicator = new ArrayList<ImageView>();
        indicator.clear();

    	WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		Log.i(LOG_TAG, "screenWidth: "+screenWidth+" screenHeight: "+ screenHeight);

		int marginLeftBG = 15;
		int marginTopBG = 50;
		int logoWidthPort = 240;
		int marginLeftTitle = 80;
		int closeButtonSizePort = 50;
		int marginLeftBody = 15;
		int marginRightBody = 23;
		int marginTopBody = 15;
		int marginBottomBody = 45;

        int offset = 0;

        // getRealMetrics is reached by reflection; where it is missing, or on any failure, the
        // exception is swallowed and offset stays 0.
        try {
    		//Get real screen height
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",
                                        DisplayMetrics.class);
            DisplayMetrics dm = new DisplayMetrics();
            method.invoke(display, dm);
            Log.i(LOG_TAG, "real screenWidth: "+dm.widthPixels + " real screenHeight: "+dm.heightPixels);
            // Half the height hidden by system bars: a real height of 1920 against a reported 1794
            // gives offset 63, so on an XXHIGH screen marginTopBG becomes 150 - 63 = 87.
            offset = (dm.heightPixels-screenHeight) / 2;
        } catch(Exception e){

        }

		// These margins are raw pixels, not dp. Only closeButtonSizePort and logoWidthPort
		// are converted later. Densities not listed keep the initial values and footerHeight 20.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			marginLeftBG = 15;
			marginTopBG = 50 - offset;

			closeButtonSizePort = 50;

			logoWidthPort = 240;
			marginLeftTitle = 80;
			
			marginBottomBody = 45;
			marginTopBody= 15;
			marginLeftBody= 15;
			marginRightBody = 23;

			// footerHeight also sets the dot size, so each density branch changes both the footer
			// row and the indicators.
			footerHeight=30;
			
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			marginLeftBG = 15;
			marginTopBG = 40 - offset;

			closeButtonSizePort = 50;

			logoWidthPort = 240;

			marginLeftBody = 20;
			marginRightBody = 30;
			marginBottomBody = 47;
			marginLeftTitle = 104;
			marginTopBody = 15;

			footerHeight=40;
			
			break;
		case DisplayMetrics.DENSITY_400:
			marginLeftBG = 30;
			marginTopBG = 150 - offset;

			closeButtonSizePort = 60;

			logoWidthPort = 260;
			marginLeftTitle = 160;
			marginLeftBody = 30;
			marginRightBody = 45;
			marginBottomBody = 90;
			marginTopBody = 15;
			
			footerHeight=40;

			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			marginLeftBG = 30;
			marginTopBG = 150 - offset;

			closeButtonSizePort = 60;

			logoWidthPort = 260;
			marginLeftTitle = 160;
			marginLeftBody = 30;
			marginRightBody = 45;
			marginBottomBody = 90;
			marginTopBody = 15;
			
			footerHeight=60;

			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			marginLeftBG = 30;
			marginTopBG = 150 - offset;

			closeButtonSizePort = 60;
			
			logoWidthPort = 260;
			marginLeftTitle = 160;
			marginLeftBody = 30;
			marginRightBody = 45;
			marginBottomBody = 90;
			marginTopBody = 15;
			
			footerHeight=60;
			
			break;
		default:
			break;
		}

        Log.i(LOG_TAG, "densityDpi: "+metrics.densityDpi);


        // mainLayout is inset by marginLeftBG on both sides and marginTopBG top and bottom, and
        // uses bigbg.png unscaled as its background, which is stretched to its bounds.
        mainLayout = new RelativeLayout(this);
    	FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setBackgroundDrawable(buildOriginalDrawable(this, "bigbg.png"));
        mainParams.leftMargin = marginLeftBG;
        mainParams.rightMargin = marginLeftBG;
        mainParams.topMargin = marginTopBG;
        mainParams.bottomMargin = marginTopBG;
        mainParams.gravity = Gravity.CENTER;
        mRootLayout.addView(mainLayout, mainParams);

        headLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 8 dp in pixels, for example 16 px at density 2.0, used as the close button's right
        // inset.
        int margin = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8,
                        context.getResources().getDisplayMetrics());
        // Id 1 is the anchor that the pager's BELOW rule refers to.
        headLayout.setId(1);

        mainLayout.addView(headLayout, params);

        closeButton = new ImageView(context);
        closeButton.setAdjustViewBounds(false);

        // closeButtonSizePort is in dp: 50 dp at density 1.5 gives a 75 px square, 60 dp at
        // density 3.0 gives 180 px.
        int buttonSize =  (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        closeButtonSizePort,
                        context.getResources().getDisplayMetrics());
        
        Log.i(LOG_TAG, "buttonSize: "+buttonSize);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);

        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = margin;

        // close button
        closeButton.setImageDrawable(buildDrawable(context, "close.png"));
        closeButton.setOnClickListener(onCloseListener);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setId(103);

        headLayout.addView(closeButton, closeParams);


        // app logo
        appLogo = new ImageView(context);
        int logoWidth =  (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        logoWidthPort,
                        context.getResources().getDisplayMetrics());
        int logoHeightPort = 35;
        int logoHeight =  (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        logoHeightPort,
                        context.getResources().getDisplayMetrics());
        // At density 2.0 the logo is 480 x 70 px.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        appLogo.setImageDrawable(buildDrawable(context, "titlebg.png"));
        appLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        appLogo.setId(101);

        headLayout.addView(appLogo, logoParams);

        // app description
        appDescription = new TextView(context);

        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descriptionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The description is added after the logo and is also aligned left, so it draws on top of
        // the titlebg image, starting marginLeftTitle raw pixels in.
        descriptionParams.leftMargin = marginLeftTitle;

        appDescription.setTextSize(16);
        appDescription.setTextColor(Color.WHITE);
        TextPaint tp = appDescription.getPaint();
        tp.setFakeBoldText(true);

        // Gravity.START exists only from API 14, so older releases fall back to LEFT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            appDescription.setGravity(Gravity.START);
        } else {
            appDescription.setGravity(Gravity.LEFT);
        }

        appDescription.setText("Today's Picks");
        appDescription.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        appDescription.setEnabled(false);

        headLayout.addView(appDescription, descriptionParams);


        footerLayout = new RelativeLayout(context);

        // Footer height is raw pixels, and the bottom margin subtracts it so the footer's top edge
        // lands marginBottomBody px above the card's bottom: HIGH gives 45 - 30 = 15, XXHIGH 90 -
        // 60 = 30, the default 45 - 20 = 25.
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, footerHeight);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        footerParams.leftMargin = marginLeftBody;
        footerParams.rightMargin = marginRightBody;
        footerParams.bottomMargin = marginBottomBody - footerHeight;
        footerLayout.setId(1002);
        footerLayout.setBackgroundColor(0);

        mainLayout.addView(footerLayout, footerParams);

        viewPager = new ViewPager(this);

        // The pager fills the space between the header (id 1) and the footer (id 1002), inset by
        // the body margins.
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pagerParams.addRule(RelativeLayout.BELOW, 1);
        pagerParams.addRule(RelativeLayout.ABOVE, 1002);
        pagerParams.leftMargin = marginLeftBody;
        pagerParams.rightMargin = marginRightBody;
        pagerParams.topMargin = marginTopBody;
        viewPager.setId(1001);

        mainLayout.addView(viewPager, pagerParams);

    }

    void setupIndicators(int count) {
        if(count > 1 && footerLayout != null) {
            for(int i=0;i<count;i++){
                // Dots are two fifths of footerHeight with the integer division done first: 30
                // gives 6 * 2 = 12 px, 20 gives 8 px, 60 gives 24 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(footerHeight/5*2,footerHeight/5*2);

                ImageView iv = new ImageView(this);
                iv.setBackgroundColor(0);
                // Ids start at 180 so each dot after the first can chain RIGHT_OF the previous
                // dot's id, with 60 px between them.
                int id = i + 180;
                iv.setId(id);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                if(i>0) {
                    params.addRule(RelativeLayout.RIGHT_OF,id-1);
                    params.leftMargin = 60;
                }

                indicator.add(iv);

                footerLayout.addView(indicator.get(i), params);
                if(i==0) {
                    // Page 0 is shown first, so its dot starts blue and the rest start light gray.
                    setIndicatorColor(i, "blue");
                } else {
                    setIndicatorColor(i, "lightgray");
                }
            }
        }

    }

    void setIndicatorColor(int position, String color) {
        // Out-of-range positions are ignored, which also covers the empty list when fewer than two
        // ads were set up.
        if(position >=0 && position < indicator.size()) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

            shapeDrawable.getPaint().setColor(Color.parseColor(color));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setAntiAlias(true);
            indicator.get(position).setBackgroundDrawable(shapeDrawable);
        }
    }

    /**
     * Called on every page change; it paints the chosen dot blue and every other dot light gray
     * with fresh oval drawables, and does nothing if position lies outside the dot list.
     */
    void setCurrentIndicator(int position) {
        if(position >=0 && position < indicator.size()) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

            shapeDrawable.getPaint().setColor(Color.parseColor("blue"));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setAntiAlias(true);
            indicator.get(position).setBackgroundDrawable(shapeDrawable);
            indicator.get(position).invalidate();

            for(int i=0;i<indicator.size();i++) {
                if(i != position) {
                    ShapeDrawable otherDrawable = new ShapeDrawable(new OvalShape());

                    otherDrawable.getPaint().setColor(Color.parseColor("lightgray"));
                    otherDrawable.getPaint().setStyle(Paint.Style.FILL);
                    otherDrawable.getPaint().setAntiAlias(true);
                    indicator.get(i).setBackgroundDrawable(otherDrawable);
                    indicator.get(i).invalidate();
                }
            }

        }
    }

    View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finish() only schedules teardown, so closeAd still runs right after it;
            // onBackPressed makes the same call.
            FBNativeActivity.this.finish();
            FBNativeAdManager.closeAd();
        }
    };

  /**
   * Loads a class-path resource by name and treats its pixel size as dp: a 40 x 40 image at
   * density 3.0 is rescaled to 120 x 120, while at density 1.0 the sizes match and the bitmap is
   * used as is. A missing or undecodable resource, or any exception, ends in null, and the stream
   * is closed in the finally block.
   */
  private static Drawable buildDrawable(Context ctx, String name)  {
      InputStream in = null;
      BitmapDrawable drawable;
      try {              
	      in = ctx.getClass().getClassLoader().getResourceAsStream(name);
	      Bitmap b = BitmapFactory.decodeStream(in);
	
	      if(b != null) {
              DisplayMetrics m = ctx.getResources().getDisplayMetrics();
              int w = b.getWidth();
              int h = b.getHeight();
              int imageWidth =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, m);
              int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, m);

              Log.i(LOG_TAG, "buildDrawable width: "+w+" height: "+h);
              Log.i(LOG_TAG, "buildDrawable imageWidth: "+imageWidth+" imageHeight: "+imageHeight);
              if((imageWidth != w) || (imageHeight!= h)) {
                  Bitmap scaled = Bitmap.createScaledBitmap(b, imageWidth, imageHeight, false);

                  drawable = new BitmapDrawable(ctx.getResources(), scaled);

              } else {
                  drawable = new BitmapDrawable(ctx.getResources(), b);

              }

	        return drawable;
	      }
      }catch (Exception e) {
      } finally {
          if(in != null) {
              try {
                  in.close();
              } catch (Exception ignored) {

              }
          }
      }
      return null;
  }

    /**
     * Same loading as buildDrawable but without density scaling, so the image keeps its decoded
     * pixel size and returns null on the same failures.
     */
    private static Drawable buildOriginalDrawable(Context ctx, String name)  {
        InputStream in = null;
        BitmapDrawable drawable;
        try {
            in = ctx.getClass().getClassLoader().getResourceAsStream(name);
            Bitmap b = BitmapFactory.decodeStream(in);

            if(b != null) {
                drawable = new BitmapDrawable(ctx.getResources(), b);

                return drawable;
            }
        }catch (Exception e) {
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {

                }
            }
        }
        return null;
    }
  
	@Override
	public void onBackPressed() {
        // closeAd runs before super, which then finishes the activity.
        FBNativeAdManager.closeAd();
		super.onBackPressed();
	}
	
	/**
	 * Returns the host app's launcher icon, or null when the package lookup throws
	 * NameNotFoundException.
	 */
	Drawable getAppIcon(Context context) {
		Drawable dr = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			if (ai != null) {
				dr = ai.loadIcon(context.getPackageManager());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return dr;
	}

    /**
     * Page adapter that also listens to its own pager: the constructor sets itself as the pager's
     * adapter and page-change listener, so the pager must already exist. Tab entries only decide
     * the page count; the page fragments themselves come from fragList.
     */
    public class TabsAdapter extends FragmentPagerAdapter
            implements ViewPager.OnPageChangeListener {

        private final Context mContext;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

        final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }

        public TabsAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            tabs.add(info);
            // Notifying after each add keeps the pager's count in step with tabs while onCreate
            // adds them one by one.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when its fragment manager holds no
            // fragment for that position yet; position must stay below fragList.size().
            return fragList.get(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Any page change, by swipe or by the timer, updates the dots and restarts the
            // three-second countdown, so a manual swipe postpones the next automatic advance.
            setCurrentIndicator(position);
            cdt.cancel();
            cdt.start();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    }

}
