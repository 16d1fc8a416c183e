/*
 * All the work happens once in onCreate. The views are bound, then accelerate runs synchronously
 * on the main thread over every installed package. The close button only finishes the activity.
 */
package com.outactivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.AdBaseActivity;
import com.libs.libs.R;

/**
 * Booster screen: asks the system to end the background processes of the other installed apps,
 * shows how many it asked for and the memory now available, and a close button.
 */
public class YAccelerateQuickActivity extends AdBaseActivity {

	private TextView countText, memoryText, closeButton;

	private void initViews() {
		countText = (TextView) findViewById(R.id.tv_accelerate_count);
		memoryText = (TextView) findViewById(R.id.tv_accelerate_memory);
		closeButton = (TextView) findViewById(R.id.tv_accelerate_close);
	}

	private void accelerate() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int count = 0;
		// Flag 0 lists every installed application. count is the number of kill requests made,
		// including packages with no running process.
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
			if (!info.packageName.equals(getPackageName())) {
				am.killBackgroundProcesses(info.packageName);
				count++;
			}
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		countText.setText(String.valueOf(count));
		// availMem is in bytes; formatFileSize renders it with a unit suffix for display.
		memoryText.setText(Formatter.formatFileSize(this, memoryInfo.availMem));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews so the lookups succeed, and initViews runs before
		// accelerate because accelerate writes into those views.
		setContentView(R.layout.activity_accelerate);
		initViews();
		accelerate();
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
