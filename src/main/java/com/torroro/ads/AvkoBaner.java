/*
 * A `WebView` for the Avko banner whose latest instance and ad data live in static fields shared
 * with `AvkoBanerLoader` and the spec dialog. The constructor fixes the measured size from the
 * recommended ad size and the screen density. `loadNewAds` clears state and starts a loader, which
 * later stores results through `setAdvtParameters` and calls `initializeView`.
 */
package com.torroro.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

class AvkoBaner extends WebView
{
  private static AvkoBanerListener avkoListener;
  public static WebView avkoBaner;
  
  
  public static boolean initialized = false;
  static Bitmap mBitmap = null;
  public static Bitmap tempBitmap = null;
  static String mLink = null;
  static String mText = null;
  
  
  static Object mSync = new Object();

  private static float scale1;
  private static int ww;
  private static int hh;

  public AvkoBaner(Context context, AdvtSize size, AvkoBanerListener listener)
  {
    super(context);
    avkoListener = listener;    	
    // Each new instance replaces the static reference that the loader renders into.
    avkoBaner = this;
    
    
    scale1 = AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel; at density 2, `Small` gives 640 by 100.
    ww=(int) (AdvtModuleParameters.advtSize.getRecommendedWidth() * scale1 + 0.5f);
    hh=(int) (AdvtModuleParameters.advtSize.getRecommendedHeight() * scale1 + 0.5f);
    getSettings().setJavaScriptEnabled(true);
  }
  
  static void setAdvtParameters(Bitmap pBitmap, String pText, String pLink, String pHtmlCode)
  {
    // All four values are written under `mSync` as one update.
    synchronized (mSync)
    {
      mBitmap = pBitmap;
      mText   = pText;
      mLink   = pLink;
      htmlCode = pHtmlCode;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Always reports `ww` by `hh`, ignoring the parent's measure specs.
	setMeasuredDimension(ww, hh);
  }
  
  public void setListener(AvkoBanerListener pListener)
  {
	  AvkoBaner.avkoListener = pListener;
  }
  
  public void loadNewAds() {  	
	mBitmap = null;
	initialized= false;
	// The loader receives the listener as it is now, so a later `setListener` call does not reach
	// a load already running.
	new AvkoBanerLoader().execute(avkoListener);
  }
  
  public static void initializeView()
  {
	  try
	  {
		  if(htmlCode != null &&
				  !htmlCode.equalsIgnoreCase(""))
		  {
			  // Both branches report `hh` and set `initialized`, so the result does not depend on
			  // `htmlCode`.
			  AdvtModuleParameters.globalListener.onAdsReceived(hh);
			  initialized = true;
		  }else
		  {
			  AdvtModuleParameters.globalListener.onAdsReceived(hh);
			  initialized = true;
		  }
	  } catch(Exception exc)
	  {}
  }
  
  public static String htmlCode;
}
