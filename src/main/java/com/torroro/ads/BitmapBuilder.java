/*
 * Loads bitmaps from the app's assets and rescales them for the screen, either per axis against an
 * 800x480 reference or with one factor based on a 480-pixel height. scaleForCurrentDevice takes
 * explicit target sizes instead, and every method is static and keeps no state.
 */
package com.torroro.ads;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapBuilder {

	/**
	 * Returns null when the asset cannot be opened or read; params must hold at least two entries.
	 */
	public static Bitmap getBitmapFromAssets(Activity activity, String fileName, int[] params){
		
		
		InputStream istream = null;
		Bitmap bitmap = null;
		boolean errorFlag = false;
		try {
	        AssetManager assets = activity.getAssets();
	        istream = assets.open(fileName);
	        Options bmpOptions = new Options();
	        bmpOptions.outWidth = params[0];
	        bmpOptions.outHeight = params[1];
	        bitmap = BitmapFactory.decodeStream(istream, null, bmpOptions);
	        
	        
	        
	    } catch (IOException e) {
	        errorFlag = true;
	    }
		finally {
			if (istream!=null){
				try {
					istream.close();
				} 
				catch (IOException e) {
					Log.i("BitmapBuilder", "Failed to delete istream");
				}
			}
			if (errorFlag)
				return null;
		}
		return bitmap;
			
	}
	
	public static Bitmap scaleForCurrentDevice(Bitmap bmp, int[] size){
		return Bitmap.createScaledBitmap(bmp, size[0], size[1], true);
	}
	public static Bitmap scaleBitmap(Activity activity, Bitmap bmp){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Per-axis factors: on a 1280x720 screen coeffX is 1.6 and coeffY is 1.5, so a 100x50
		// bitmap becomes 160x75.
		float coeffX = (float)displayMetrics.widthPixels/800;
		float coeffY = (float)displayMetrics.heightPixels/480;
		return Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*coeffX), (int)(bmp.getHeight()*coeffY), true);
	}

	public static Bitmap scaleBitmapWithOneCoeff(Activity activity,
			Bitmap bmp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float coeffX;
		float coeffY;
		// One factor for both axes keeps the aspect ratio: a 320-pixel-high screen gives 320/480,
		// turning 240x120 into 160x80, while heights of 500 or more fix the factor at 500/480.
		if (displayMetrics.heightPixels < 500){
			coeffX = (float)displayMetrics.heightPixels/480;
			coeffY = (float)displayMetrics.heightPixels/480;
		} 
		else{
			coeffX = (float)500/480;
			coeffY = (float)500/480;
		}
		return Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*coeffX), (int)(bmp.getHeight()*coeffY), true);
	}
}
