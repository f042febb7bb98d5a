/*
 * Reports one ad-click event as an HTTP GET whose query carries the network, platform, version,
 * position and two identifiers. The request runs on a new thread, so sendStatictic returns at once
 * and the caller never learns the outcome, and any failure just ends that thread.
 */
package com.torroro.ads;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

final class AvkoClickStatictic {
	
	public final static void sendStatictic(final int networkId, final int platformId, final String version, final int position, final String sdk_id, final String unique_id){

	      Thread thread = new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	String statUrl;
		        	try{
		        	statUrl = "https://clk.stats.example/a.php?n="+networkId+"&p="+platformId+"&v="+version+"&ps="+position+"&an="+sdk_id+"&di="+unique_id;
		        	}
		        	catch (Exception e) {
		        		return;
					}
		        	HttpURLConnection urlConnection;
		        	try {
		        		URL url = new URL(statUrl);
		        		urlConnection = (HttpURLConnection) url.openConnection();
		        		// Only the connect phase is limited, to 10 seconds.
		        		urlConnection.setConnectTimeout(10000);
		        	}
		        	catch (Exception e) {
		        		return;
					}
		        	try {
		        		InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		        		
		        		char[] buffer = new char[65536];
		        		StringBuilder out = new StringBuilder();
		        		Reader in2 = new InputStreamReader(in, "windows-1251");
		        		// Reads in chunks of up to 65536 chars until read returns -1; the response
		        		// text is only logged.
		        		for (int numRead; (numRead = in2.read(buffer, 0, buffer.length)) > 0;) {
		        			out.append(buffer, 0, numRead);
		        		}
		        		String result = out.toString();
		        		
		        		Log.i("AdvtBackgroundWorker", "AdvtThread loadData() loaded from " + statUrl + " = " + result);
		        	} 
		        	catch (Exception e) {
		        		return;
					}
					finally {
						// Runs even when a catch above returns, so the connection is released on
						// failure too.
						urlConnection.disconnect();
					}
		        	
		        }
		      });
		      thread.start();
	}
	
}
