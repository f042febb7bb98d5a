/*
 * Shows a statistics dialog until the user answers OK or never-show-again; that answer is
 * remembered in shared preferences. The constructor builds `InnerDialog` at once, loading default
 * bitmaps when no buttons are given and scaling the text layout by screen-to-background ratios.
 * `show` reads the stored flag, which defaults to true, and the `stat` switch. `onCreate` builds a
 * fresh layout holding the button view and the `stat_ph` text, and a click stores the answer,
 * notifies the listener, dismisses the dialog and calls back. Unlike the spec dialog, it keeps no
 * shared flag marking a dialog as open.
 */
package com.torroro.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.module.webviewmodule.WebViewDialog;

public class AdvtStatsDialog {
	private InnerDialog mInnerDialog;
	
	/**
	 * `AdvtModuleParameters.activity` and the first bitmap of button 0 must be non-null before
	 * construction, because the constructor reads them at once.
	 */
	public AdvtStatsDialog(AdvtButtonInfo[] pButtonInfos, IAdvtCallback pCallback, TextInfo pTextInfo) {
		mInnerDialog = new InnerDialog(pButtonInfos, pCallback, pTextInfo);
	}

	public boolean show() {
		// Mode 0 is private mode. While the key is absent, the default of true lets the dialog
		// show; only OK and NEVERSHOWAGAIN store false.
		final SharedPreferences mPrefs = AdvtModuleParameters.activity.getSharedPreferences("com.torroro.ads", 0);
		final boolean firstStart = mPrefs.getBoolean("com.torroro.ads.AdvtStatsDialog", true);
		if(!firstStart) return false;
		// Even on first start, the dialog shows only when `stat` equals 1.
		if(AdvtModuleParameters.stat != 1) return false;
		mInnerDialog.show();
		
		return true;
	}
	
	private static final class InnerDialog extends Dialog implements IAdvtButtonClickListener {
		
		protected FrameLayout mLayout;
		protected Activity mContext = AdvtModuleParameters.activity;
		protected IAdvtCallback mCallback;
		protected AdvtButtonInfo mButtonInfos[];
		protected TextInfo mTextInfo;
		
		/**
		 * Конструктор, параметры указывать необязательно
		 * @param pButtonInfos кнопки диалога
		 * @param pCallback обратный вызов
		 * @param pTextInfo параметры текста
		 */
		protected InnerDialog(AdvtButtonInfo[] pButtonInfos, IAdvtCallback pCallback, TextInfo pTextInfo) {
			super(AdvtModuleParameters.activity, android.R.style.Theme_Panel);
			mCallback = pCallback;
			mTextInfo = pTextInfo;
			setCancelable(false);
			setCanceledOnTouchOutside(false);
				
			if(pButtonInfos == null) {
				loadDefault();
			}else {	
				mButtonInfos = pButtonInfos;
			}
			
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			AdvtModuleParameters.activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			
			if(mTextInfo == null){
				mTextInfo = new TextInfo();
				mTextInfo.fontSize = 16;
				mTextInfo.fontColor = Color.BLACK;
				// The defaults are fractions of the background bitmap; a 1024 by 600 bitmap gives
				// padding 120 and width 337 before scaling.
				mTextInfo.paddingTop = (int)(mButtonInfos[0].mButton[0].getHeight()*0.2f);
				mTextInfo.width = (int)(mButtonInfos[0].mButton[0].getWidth()*0.33f);
			}

			
			Bitmap bitmap = mButtonInfos[0].mButton[0];
			float k0 = (float)mDisplayMetrics.widthPixels/bitmap.getWidth();
			float k2 = (float)mDisplayMetrics.heightPixels/bitmap.getHeight();
			
			// Padding and width, whether default or supplied, are scaled by the ratios; for
			// example, 120 with `k2` = 1.2 becomes 144.
			mTextInfo.paddingTop = (int)(mTextInfo.paddingTop*k2);
			mTextInfo.width = (int)(mTextInfo.width*k0);
			
			//Масштабируем кнопки под размер окна
			AdvtButtonInfo.BitmapsBuilder.scaleForThisWindow(mButtonInfos);
		}
		
		private void loadDefault() {
			Bitmap[] abackground = new Bitmap[2];
			Bitmap[] aok = new Bitmap[2];
			Bitmap[] acancel = new Bitmap[2];
			Bitmap[] anevershowagain = new Bitmap[2];
			
			int[] pos_background = new int[]{0, 0};
			int[] pos_nevershowagain = new int[]{70, 400};
			int[] pos_cancel = new int[]{390, 400};
			int[] pos_ok = new int[]{680, 400};
			
			abackground[0] = abackground[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/reklama_bg_1.png", 1024, 600);
			aok[0] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_0.png", 235, 137);
			aok[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_1.png", 235, 137);
			acancel[0] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_0.png", 235, 137);
			acancel[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_1.png", 235, 137);
			anevershowagain[0] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/never_0.png", 278, 137);
			anevershowagain[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/never_1.png", 278, 137);
			
			// The background is first; OK, cancel and never-show-again sit on one row at x = 680,
			// 390 and 70.
			mButtonInfos = new AdvtButtonInfo[4];
			mButtonInfos[0] = new AdvtButtonInfo(abackground, pos_background, AdvtButtonType.BACKGROUND);
			mButtonInfos[1] = new AdvtButtonInfo(aok, pos_ok, AdvtButtonType.OK);
			mButtonInfos[2] = new AdvtButtonInfo(acancel, pos_cancel, AdvtButtonType.CANCEL);
			mButtonInfos[3] = new AdvtButtonInfo(anevershowagain, pos_nevershowagain, AdvtButtonType.NEVERSHOWAGAIN);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			onSetContentView();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
		
		protected void onSetContentView() {
			// `onStatShow` fires each time the content is built.
			AdvtModuleParameters.globalListener.onStatShow();
			
			// A new layout is created per `onCreate` and held in `mLayout`, not in the shared
			// `specStatLayout`.
			mLayout = new FrameLayout(mContext);
			
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			AdvtModuleParameters.activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			
			FrameLayout.LayoutParams mParamsFullScreen = 
					new FrameLayout.LayoutParams(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels, Gravity.CENTER);
			FrameLayout.LayoutParams mParamsFullInFrameLayout = 
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			
			AdvtDialogView mHelperView = new AdvtDialogView(mButtonInfos, this);
			mLayout.addView(mHelperView, mParamsFullInFrameLayout);
			
			TextView mView = new TextView(this.mContext);
			mView.setTextSize(mTextInfo.fontSize);
			mView.setPadding(0, mTextInfo.paddingTop, 0, 0);
			mView.setText(AdvtModuleParameters.stat_ph);
			mView.setTextColor(mTextInfo.fontColor);
			mParamsFullInFrameLayout = 
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			mLayout.addView(mView, mParamsFullInFrameLayout);
			try{
				mView.setWidth(mTextInfo.width);
			}
			catch(Exception exc){}
			
			this.setContentView(mLayout, mParamsFullScreen);
		}

		@Override
		public void onButtonClick(AdvtButtonType pType) {
			try {
				//Открытие браузера и переадресация на Страницу
				if(pType == AdvtButtonType.OK) {
					WebViewDialog webView = new WebViewDialog(mContext, 
							"https://stats.example/page.php?n="+AdvtModuleParameters.appNumber+
							"&p="+AdvtModuleParameters.p+
							"&v="+AdvtModuleParameters.appVersion+
							"&di="+AdvtModuleParameters.pin);
		
					webView.show();
					SharedPreferences.Editor prefsEditor = AdvtModuleParameters.activity.getSharedPreferences("com.torroro.ads", 0).edit();
					prefsEditor.putBoolean("com.torroro.ads.AdvtStatsDialog", false);
					// `commit` writes synchronously, so the flag is saved before the dialog
					// closes.
					prefsEditor.commit();
				}
				else if(pType == AdvtButtonType.NEVERSHOWAGAIN) {
					SharedPreferences.Editor prefsEditor = AdvtModuleParameters.activity.getSharedPreferences("com.torroro.ads", 0).edit();
					prefsEditor.putBoolean("com.torroro.ads.AdvtStatsDialog", false);
					prefsEditor.commit();
				}
			
				// The listener, `dismiss` and the callback run for every button type, but an
				// exception earlier in the try skips them.
				AdvtModuleParameters.globalListener.onStatButtonPressed(pType);
				dismiss();
				if(mCallback != null) {
					mCallback.completedAdvtDialogWork();
				}
	
			}catch(Exception e){}
		}
	}
	
}
