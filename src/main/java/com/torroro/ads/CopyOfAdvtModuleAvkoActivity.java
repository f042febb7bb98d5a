/*
 * Test screen for the ad module: its buttons step the banner through eight positions, open the
 * spec, stats and quit dialogs, switch ads off and exit, and a read-only field shows log text.
 * onCreate registers a listener that shows a toast for each module event, then initializes the
 * module with mainLayout and top-center gravity. onResume tries to re-attach the ad container to
 * the main layout, and back stops the ad loader and kills the process.
 */
package com.torroro.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Scroller;
import android.widget.Toast;

public class CopyOfAdvtModuleAvkoActivity extends Activity {
	Activity activity;
	/**
	 * Step in the eight-position banner cycle driven by the gravity button, kept between 0 and 7.
	 */
	int clickIndex = 0;
	/**
	 * Static, so it can be reached as CopyOfAdvtModuleAvkoActivity.log without an instance.
	 */
	public static EditText log;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		FrameLayout mainLayout = new FrameLayout(this);
		
		
		
		// Each 100x100 control below is pinned to its own edge or corner so that none overlap.
		LayoutParams buttonLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.RIGHT);
		LayoutParams gravityLayout = new FrameLayout.LayoutParams(100, 100, Gravity.RIGHT);
		LayoutParams specLayout = new FrameLayout.LayoutParams(100, 100, Gravity.RIGHT|Gravity.BOTTOM);
		LayoutParams statLayout = new FrameLayout.LayoutParams(100, 100, Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		LayoutParams quitAdsLayout = new FrameLayout.LayoutParams(100, 100, Gravity.LEFT|Gravity.BOTTOM);
		LayoutParams quitLayout = new FrameLayout.LayoutParams(100, 100, Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		Button place = new Button(this);
		place.setText("gravity");
		
		Button change = new Button(this);
		change.setText("exit");
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// System.exit(0) ends the process without the normal activity teardown.
				System.exit(0);				
			}
		});

		Button adSpecButton = new Button(this);
		adSpecButton.setText("Spec");
		
		
		
		final TextInfo mTextInfo = new TextInfo();
		mTextInfo.fontSize=15;
		mTextInfo.fontColor= Color.BLACK;
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// Dialog text starts halfway down and spans 80% of the width, e.g. 240 and 640 on an
		// 800x480 screen.
		mTextInfo.paddingTop = (int) (displayMetrics.heightPixels*0.5f);
		mTextInfo.width = (int) (displayMetrics.widthPixels*0.8f);
		
		adSpecButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the dialog reports it is done, the banner is put back at top center through
				// changeLayout.
				new AdvtSpecDialog(null, new IAdvtCallback() {
					@Override
					public void completedAdvtDialogWork() {
						AdvtModule.changeLayout(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 2, true);						
					}
				}, mTextInfo).show();
			}
		});
		
		Button adStatButton = new Button(this);
		adStatButton.setText("Stat");
		adStatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the banner to top center the same way as the spec dialog, but passes no
				// text settings.
				new AdvtStatsDialog(null, new IAdvtCallback() {
					@Override
					public void completedAdvtDialogWork() {
						AdvtModule.changeLayout(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 2, true);						
					}
				}, null).show();
				
			} 
		});
		
		Button removeAdsButton = new Button(this);
		removeAdsButton.setText("AdsOff");
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvtClose.disableAdvt();				
			}
		});
		
		
		// Labels and types are paired by index; the listener below acts only on OK and NO, so the
		// CANCEL button triggers nothing there.
		final String[] pButtonNamesQ = new String[3];
		pButtonNamesQ[0] = "Continue";
		pButtonNamesQ[1] = "Reset";
		pButtonNamesQ[2] = "New Game";
		final AdvtButtonType[] pButtonTypesQ = new AdvtButtonType[3];
		pButtonTypesQ[0] = AdvtButtonType.OK;
		pButtonTypesQ[1] = AdvtButtonType.NO;
		pButtonTypesQ[2] = AdvtButtonType.CANCEL;
		
		Button quitButton = new Button(this);
		quitButton.setText("quit");
		quitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AdvtDialog("Are you sure you want to quit? Are you sure you want to quit?", pButtonNamesQ, pButtonTypesQ, new IAdvtButtonClickListener() {
					@Override
					public void onButtonClick(AdvtButtonType pType) {
						if (pType==AdvtButtonType.OK)
							Process.killProcess(Process.myPid());
						if (pType==AdvtButtonType.NO)
							AdvtModule.changeLayout(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 1, true);
					}
				}).show();
			}
		});
		
		
		
		place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses move the banner clockwise from top-left: top-left, top center,
				// top-right, right center, bottom-right, bottom center, bottom-left, left center.
				if (clickIndex==0){
					AdvtModule.changeLayout(Gravity.TOP|Gravity.LEFT, 1, true);
				}
				if (clickIndex==1){
					AdvtModule.changeLayout(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 1, true);
				}
				if (clickIndex==2){
					AdvtModule.changeLayout(Gravity.TOP|Gravity.RIGHT, 1, false);
				}
				if (clickIndex==3){
					AdvtModule.changeLayout(Gravity.RIGHT|Gravity.CENTER_VERTICAL, 1, true);
				}
				if (clickIndex==4){
					AdvtModule.changeLayout(Gravity.RIGHT|Gravity.BOTTOM, 1, false);
				}
				if (clickIndex==5){
					AdvtModule.changeLayout(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 1, true);
				}
				if (clickIndex==6){
					AdvtModule.changeLayout(Gravity.LEFT|Gravity.BOTTOM, 1, false);
				}
				if (clickIndex==7){
					AdvtModule.changeLayout(Gravity.LEFT|Gravity.CENTER_VERTICAL, 1, true);
				}
				// Wraps after index 7, so the ninth press returns to top-left.
				clickIndex++;
				if (clickIndex==8){
					clickIndex=0;
				}
			}
		});
		
		log = new EditText(activity);
		// Together with the disabled, unclickable settings below, the field only displays text.
		log.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		log.setEnabled(false);
		log.setClickable(false);
		log.setCursorVisible(false);
		log.setScroller(new Scroller(activity));
		log.setVerticalScrollBarEnabled(true);
		log.setSingleLine(false);
		
		
		
		// Integer division comes first, so an 800-pixel width gives 800/3*2 = 532, not 533.
		mainLayout.addView(log, new FrameLayout.LayoutParams(displayMetrics.widthPixels/3*2, displayMetrics.heightPixels/3*2, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM));
		mainLayout.addView(place, 120, 120);
		mainLayout.addView(change, gravityLayout);
        mainLayout.addView(adSpecButton, specLayout);
        mainLayout.addView(adStatButton, statLayout);
		mainLayout.addView(removeAdsButton, quitAdsLayout);
		mainLayout.addView(quitButton, quitLayout);
    
		setContentView(mainLayout, buttonLayout);
		// Registered before Initializator.initialize below, so the listener is already set when
		// initialization starts.
		AdvtModuleParameters.setGlobalListener(new GlobalListener(){

			@Override
			public void onStatShow() {
				Toast.makeText(activity, "Stats displayd", Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onStatButtonPressed(AdvtButtonType pType) {
				Toast.makeText(activity, "stats button pressed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSpecShow() {
				Toast.makeText(activity, "Spec displayd", Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onSpecButtonPressed(AdvtButtonType pType) {
				Toast.makeText(activity, "Spec button pressed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAdsRemoved() {
				Toast.makeText(activity, "Ads removed", Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onAdsReceived(final int height) {
				// Posts the toast to the UI thread, so it works whichever thread reports the
				// height.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "Ads received. Height is " + String.valueOf(height), Toast.LENGTH_SHORT).show();
					}
				});				
			}

			@Override
			public void onBannerPressed() {
				
			}
			
		});
		
		Initializator.initializeExtraData(4, 14, 12, 4, 16, 13, 68, 67, 97, 69, 67);
		Initializator.initialize(this, AdvtSize.Small, 31, 4, "1.0.5",-1, null, mainLayout, Gravity.TOP|Gravity.CENTER_HORIZONTAL, "YOUR_APP_ID");
	}
	@Override
	protected void onResume() {
		// If the container already has a parent, or a field is still null, the exception is
		// ignored and nothing changes.
		try{
			float scale = AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;
			int newAdswidth = (int) (AdvtModuleParameters.advtSize.getRecommendedWidth()*scale + 0.5f);
			int newAdsHeight = (int) (AdvtModuleParameters.advtSize.getRecommendedHeight()*scale + 0.5f);
			AdvtModuleParameters.layout.addView(AdvtModuleParameters.adsLayout, new FrameLayout.LayoutParams(newAdswidth, newAdsHeight, AdvtModuleParameters.gravity));
		}
			catch(Exception e){
				
			}
		
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Stops the ad loader, if one was started, and clears needToShowAds before the process is
		// killed.
		if (AdvtModuleParameters.adsThread != null){
			AdvtModuleParameters.adsThread.cancel(true);
			AdvtModuleParameters.needToShowAds = false;
		}
		Process.killProcess(Process.myPid());
		super.onBackPressed();
	}
	
}
