/*
 * Shows one full-screen ad dialog at a time, built from button bitmaps and a text label and gated
 * by shared flags in `AdvtModuleParameters`. The constructor builds `InnerDialog` immediately: it
 * loads default asset bitmaps when no buttons are passed and derives the text layout from the
 * first button's bitmap. `show` checks the flags, marks a dialog as open and displays it, and
 * `onCreate` then fills the shared `specStatLayout`. A button click dismisses the dialog, clears
 * the open flag and notifies the callback and the global listener. For OK under the Avko SDK it
 * also opens the banner link and sends click statistics.
 */
package com.torroro.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.module.webviewmodule.WebViewDialog;

public class AdvtSpecDialog {
	private InnerDialog mInnerDialog;
	
	/**
	 * Construction reads `AdvtModuleParameters.activity` and the first bitmap of button 0 at once,
	 * so both must already be non-null.
	 */
	public AdvtSpecDialog(AdvtButtonInfo[] pButtonInfos, IAdvtCallback pCallback, TextInfo pTextInfo) {
		mInnerDialog = new InnerDialog(pButtonInfos, pCallback, pTextInfo);
	}
	
	public boolean show() {
		// Returns false without showing unless closing is enabled, ads are awaited, the view is
		// visible, no spec dialog is already open and `spec_d` equals 1.
		if(!AdvtClose.mEnabled) return false;
		
		if(!AdvtModuleParameters.needToWaitAds) return false;
		if(!AdvtModuleParameters.isViewVisibleNow) return false;
		if(AdvtModuleParameters.isSpecNow) return false;
		if(AdvtModuleParameters.spec_d != 1) return false;
		// The flag is set before showing, so a second call returns false until `onButtonClick`
		// clears it.
		AdvtModuleParameters.isSpecNow = true;
		
		mInnerDialog.show();
		return true;
	}
	
	private static final class InnerDialog extends Dialog implements IAdvtButtonClickListener {
		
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
			// Back presses and outside touches do not close the dialog; the `dismiss` in
			// `onButtonClick` is what closes it.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			
			if(pButtonInfos == null){
				loadDefault();
			}else{	
				mButtonInfos = pButtonInfos;
			}

			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			AdvtModuleParameters.activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			
			if(mTextInfo == null){
				mTextInfo = new TextInfo();
				mTextInfo.fontSize = 16;
				mTextInfo.fontColor = Color.BLACK;
				// This default `paddingTop` is replaced below by the repositioned value, so only
				// the font size, color and width survive from here.
				mTextInfo.paddingTop = (int)(mButtonInfos[0].mButton[0].getHeight()*0.3f);
				mTextInfo.width = (int)(mDisplayMetrics.widthPixels*0.5f);
			}
			
			Bitmap bitmap = mButtonInfos[0].mButton[0];
			// `k0` and `k2` are the screen-to-bitmap ratios across and down; a 2048-pixel-wide
			// screen over a 1024-pixel-wide bitmap gives `k0` = 2.
			float k0 = (float)mDisplayMetrics.widthPixels/bitmap.getWidth();
			float k2 = (float)mDisplayMetrics.heightPixels/bitmap.getHeight();
			// Top padding is element 0 of what `reposition` returns for the point (50, 0), so any
			// supplied `paddingTop` is discarded as well.
			mTextInfo.paddingTop = AdvtButtonInfo.BitmapsBuilder.reposition(new int[]{50, 0}, 0, mTextInfo.width, k0, k2)[0];

			// The ratios above are read from the first bitmap before this call rescales the
			// buttons.
			AdvtButtonInfo.BitmapsBuilder.scaleForThisWindow(mButtonInfos);
		}
		
		private void loadDefault() {
			// Each button holds two bitmaps, and the background uses the same image in both slots.
			// It must sit at index 0, because the constructor measures `mButtonInfos[0]`.
			Bitmap[] abackground = new Bitmap[2];
			Bitmap[] aok = new Bitmap[2];
			Bitmap[] acancel = new Bitmap[2];
			
			int[] pos_background = new int[]{0, 0};
			int[] pos_ok = new int[]{650, 400};
			int[] pos_cancel = new int[]{150, 400};
			
			abackground[0] = abackground[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/reklama_bg_2.png", 1024, 600);
			aok[0] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_0.png", 235, 137);
			aok[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_1.png", 235, 137);
			acancel[0] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_0.png", 235, 137);
			acancel[1] = AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_1.png", 235, 137);
			
			mButtonInfos = new AdvtButtonInfo[3];
			mButtonInfos[0] = new AdvtButtonInfo(abackground, pos_background, AdvtButtonType.BACKGROUND);
			mButtonInfos[1] = new AdvtButtonInfo(aok, pos_ok, AdvtButtonType.OK);
			mButtonInfos[2] = new AdvtButtonInfo(acancel, pos_cancel, AdvtButtonType.CANCEL);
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
			// The listener hears of the show before any view exists, and the new layout replaces
			// whatever `specStatLayout` held before.
			AdvtModuleParameters.globalListener.onSpecShow();
			AdvtModuleParameters.specStatLayout = new FrameLayout(mContext);
			
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			AdvtModuleParameters.activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			
			FrameLayout.LayoutParams mParamsFullScreen = 
					new FrameLayout.LayoutParams(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels, Gravity.CENTER);
			FrameLayout.LayoutParams mParamsFullInFrameLayout = 
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			
			AdvtDialogView mHelperView = new AdvtDialogView(mButtonInfos, this);			
			AdvtModuleParameters.specStatLayout.addView(mHelperView, mParamsFullInFrameLayout);
			
			AdvtModule.changeLayout2(Gravity.CENTER, 0x00000066);
			
			TextView mView = new TextView(this.mContext);
			mView.setTextSize(mTextInfo.fontSize);
			mView.setPadding(0, mTextInfo.paddingTop, 0, 0);
			// The text is taken from `spec_d_ph`. TOP with CENTER_HORIZONTAL plus the top padding
			// places it below the top edge.
			mView.setText(AdvtModuleParameters.spec_d_ph);
			mView.setTextColor(mTextInfo.fontColor);
			mParamsFullInFrameLayout = 
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			AdvtModuleParameters.specStatLayout.addView(mView, mParamsFullInFrameLayout);
			// If `setWidth` throws, the error is ignored and the text view keeps its default
			// width.
			try{
				mView.setWidth(mTextInfo.width);
			}
			catch(Exception exc){}
			
			
			this.setContentView(AdvtModuleParameters.specStatLayout, mParamsFullScreen);
		}

		@Override
		public void onButtonClick(AdvtButtonType pType) {
			// `isSpecNow` is reset before the callbacks run, so a callback's own `show()` call
			// passes that check.
			dismiss();
			AdvtModuleParameters.isSpecNow = false;
			if(mCallback != null){
				mCallback.completedAdvtDialogWork();
			}
			AdvtModuleParameters.globalListener.onSpecButtonPressed(pType);

			try{					
				// Only OK under the Avko SDK opens `AvkoBaner.mLink` in a web view and reports
				// "1001", the code `getCode` gives `Avko`. Exceptions here are swallowed after the
				// dialog has already closed.
				if(pType == AdvtButtonType.OK) {
					if(AdvtModule.sdkType == AdvtSdkType.Avko) {
						WebViewDialog webView = new WebViewDialog(mContext, AvkoBaner.mLink);
						webView.show();
						
						AvkoClickStatictic.sendStatictic(AdvtModuleParameters.appNumber, AdvtModuleParameters.platform,
								AdvtModuleParameters.appVersion, AdvtModuleParameters.positionIndex, "1001",
								AdvtModuleParameters.pin);
					}
				}
			}
			catch(Exception e){}
		}
	}
}
