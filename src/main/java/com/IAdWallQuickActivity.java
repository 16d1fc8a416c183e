/*
 * Screen that fills a top slot with a cached banner and a bottom slot with a native ad, and offers
 * a close button plus two buttons that open other screens. On creation it sets the layout, looks
 * up the five views, requests the ads and then wires the clicks. The later steps read the fields
 * that initViews fills, so this order must hold. Interstitial and analytics handling come from
 * AdBaseActivity.
 */
package com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talsario.xcsad.AdManager;
import com.talsario.xcsad.BannerAdManager;
import com.libs.libs.R;
import com.outactivity.ACleanQuickActivity;
import com.outactivity.YAccelerateQuickActivity;

public class IAdWallQuickActivity extends AdBaseActivity{
	
	private RelativeLayout boosterButton, cleanButton, adLayoutTop, adLayoutBottom;
	private FrameLayout closeButton;
	
	private void initViews(){
		adLayoutTop = (RelativeLayout) findViewById(R.id.relative_ad_20);
		adLayoutBottom = (RelativeLayout) findViewById(R.id.relative_ad_21);
		closeButton = (FrameLayout) findViewById(R.id.frame_1);
		cleanButton = (RelativeLayout) findViewById(R.id.relative_clean);
		boosterButton = (RelativeLayout) findViewById(R.id.relative_booster);
	}
	
	/**
	 * The banner call may leave the top layout hidden, or hand it to another manager when no
	 * banner is cached; see BannerAdManager.showBannerAd.
	 */
	private void showAds(){
		BannerAdManager.getInstance().showBannerAd(IAdWallQuickActivity.this, adLayoutTop);
		AdManager.getInstance().loadNativeAd(IAdWallQuickActivity.this, adLayoutBottom, 0);
	}
	
	private void setClickListeners(){
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		cleanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the other screen on top of this one without finishing it, so back returns
				// here.
				Intent intent =new Intent(IAdWallQuickActivity.this, ACleanQuickActivity.class);
				IAdWallQuickActivity.this.startActivity(intent);
			}
		});
		
		boosterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(IAdWallQuickActivity.this, YAccelerateQuickActivity.class);
				IAdWallQuickActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// This must come before initViews, because findViewById returns null until the layout is
		// inflated.
		setContentView(R.layout.activity_custom_app_wall);
		Log.v("ds", "11");
		initViews();
		showAds();
		setClickListeners();
	  }
}
