/*
 * Fetches banner HTML on a background thread, reads a refresh time and the first link from it,
 * then renders it in the shared `AvkoBaner` view on the main thread. `doInBackground` fills
 * `value`, `href` and `refreshTime`. `onPostExecute` loads `value` into `AvkoBaner.avkoBaner` and,
 * once the page finishes, either reports failure or publishes the data and reports success. Links
 * clicked inside the banner are handed to an external activity.
 */
package com.torroro.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvkoBanerLoader extends AsyncTask<AvkoBanerListener, Void, Void> {
	private AvkoBanerListener avkoListener;
	private String value;
	private Bitmap advtBitmap;
	private String[] bitmapsLinks;
	private String href;
	private String text;
	/**
	 * Never changes, so `getUrl` always uses index 0 and `parseUidData` always updates the first
	 * network.
	 */
	private int currentIndex = 0;
	private int refreshTime;
	
	
	@Override
	protected Void doInBackground(AvkoBanerListener... params) {
		avkoListener = params[0];
		loadData(getUrl());
		parse();
		
		Log.i("mylog", "load data and parsing finished");
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		final String temp = 
	    "<style>\r\nbody {margin:0; padding:0; textAlign:center;}\r\n</style>";
	  
	// `AvkoBaner.avkoBaner` must already exist, and the style prefix is added even to an empty
	// response.
	AvkoBaner.avkoBaner.loadData(temp.concat(value), "text/html; charset=UTF-8", null);
	
	AvkoBaner.avkoBaner.setWebViewClient(new WebViewClient(){
		
		@Override
		  public void onPageFinished(WebView view, String url)
		{
		  // An empty `value`, from a failed or empty fetch, means failure. Because `value` is
		  // cleared after success, any later finish event on this client takes the failure branch.
		  if("".equals(value))
		  {
			  avkoListener.onFailedToReceiveAds();
		  }else
		  {
			  AvkoBaner.setAdvtParameters(advtBitmap, text, href, value);
			  
			  AvkoBaner.initializeView();
			  
			  value = "";
			  avkoListener.onReceiveAds();
		  }
		    		  
		  super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  // Any non-null URL is sent out with ACTION_VIEW and reported as handled, even when no
		  // activity can open it; a null URL loads in the view.
		  boolean ret = false;
		  
		  if(url != null) 
		  {
			  try
			  {
				  view.getContext().startActivity(
						  new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			  }catch(ActivityNotFoundException anfe){}
			  
			  ret = true;
		  }
		  
		  return ret;
		}
	});
	
	super.onPostExecute(result);
	}
	
	private String getUrl() {
		return "https://" + AdvtModuleParameters.sl[currentIndex].s
				+ "/a.php?" + "n=" + AdvtModuleParameters.appNumber
				+ "&p=" + AdvtModuleParameters.platform
				+ "&v=" + AdvtModuleParameters.appVersion
				+ "&s=" + 55
				+ "&i=1" + "&h="
				+ AdvtModuleParameters.advtSize.getRecommendedHeight()
				+ "&w=" + AdvtModuleParameters.advtSize.getRecommendedWidth()
				+ "&cz=--" + "&bver=" + AdvtModuleParameters.moduleVersion
				+ "&pos=" + 1 + "&lat=" + AdvtModuleParameters.lat
				+ "&long=" + AdvtModuleParameters.lat_p + "&pin="
				+ AdvtModuleParameters.pin;
	}

	protected String loadData(String pUrl)
	{
		String ret = "";

		try
		{
			URL url = new URL(pUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(10000);
			try
			{
				InputStream in = new BufferedInputStream(
						urlConn.getInputStream());
				int bufferSize = 65536;
				char[] buffer = new char[bufferSize];
				StringBuilder out = new StringBuilder();
				// The body is decoded as windows-1251 and read in 65536-character chunks until
				// `read` returns -1; a zero-length read just loops again.
				Reader in2 = new InputStreamReader(in, "windows-1251");
				for (;;)
				{
					int rsz = in2.read(buffer, 0, buffer.length);
					if (rsz > 0)
					{
						out.append(buffer, 0, rsz);
					}
					if (rsz < 0) break;
				}
				ret = out.toString();
				Log.i("AdvtBackgroundWorker", "AdvtThread loadData() loaded from " +pUrl+ " = "+ ret);
			} finally
			{
				urlConn.disconnect();
			}
		} catch (Exception e)
		{
			// Any failure yields an empty string, which `onPostExecute` treats as no ad.
			ret = "";
		}

		value = ret;
		return ret;
	}
	
	private void parse()
	{	  
		try
		{
			  parseUidData();
		}catch(Exception exc)
		{
			
		}
		// `href` becomes the first href attribute value without its quote, or null if there is
		// none; for example, href="x.html" gives x.html.
		Matcher hrefMatcher = Pattern.compile("href=[\"']([^\"']*)").matcher(value);
		href = hrefMatcher.find() ? hrefMatcher.group(1) : null;
	}
	
	private void parseUidData()
	{
		final String UidDataContains = "AdvtUID=";
		// Without the tag, `refreshTime` and the shared refresh times keep their previous values.
		if(!value.contains(UidDataContains))
			return; // без метки время обновления остаётся прежним
		int uidDataIndexBegin = value.indexOf(UidDataContains)
				+ UidDataContains.length();
		
		// Takes the 20 characters after the tag. Fewer remaining throws
		// `StringIndexOutOfBoundsException`, which `parse` swallows.
		String dataStr = value.substring(uidDataIndexBegin,
				uidDataIndexBegin + 20);
		try 
		{
			// The character's offset from `DEF_PL_a_begin` times 5 seconds, in milliseconds; an
			// offset of 3 gives 15000. A result of zero or less falls back to 20000.
			refreshTime = (dataStr.charAt(AdvtModuleParameters.DEF_PL_index) - AdvtModuleParameters.DEF_PL_a_begin) * 5 * 1000;
			
			AdvtModuleParameters.avkoRefreshTime = refreshTime;
			if(refreshTime <= 0) 
			{
				refreshTime = 20*1000; //Задержка
				AdvtModuleParameters.avkoRefreshTime = refreshTime;
			}
			
			AdvtModuleParameters.sdk_networks[currentIndex].refreshTime = refreshTime;
		
		}
		catch(IndexOutOfBoundsException ioobe){}
	}


}
