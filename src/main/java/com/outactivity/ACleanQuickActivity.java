package com.outactivity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.AdBaseActivity;
import com.libs.libs.R;

import java.io.File;

/**
 * Clean screen: deletes the app's cache files and shows how much it freed, and a close button.
 */
public class ACleanQuickActivity extends AdBaseActivity {

	private TextView freedText, closeButton;

	private void initViews() {
		freedText = (TextView) findViewById(R.id.tv_clean_freed);
		closeButton = (TextView) findViewById(R.id.tv_clean_close);
	}

	/**
	 * Deletes the files under dir, and the emptied folders, and returns the bytes of the files
	 * deleted.
	 */
	private long deleteFiles(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				size += deleteFiles(file);
				file.delete();
			} else {
				long length = file.length();
				if (file.delete()) {
					size += length;
				}
			}
		}
		return size;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean);
		initViews();
		long freed = deleteFiles(getCacheDir());
		freedText.setText(Formatter.formatFileSize(this, freed));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
