/*
 * Splash screen. It counts launches in preferences, then after 3 s opens ZWelcome2QuickActivity on
 * later launches or KMainQuickActivity on the first, and finishes itself.
 */
package com.ralvatia.quick.message.acitvity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseActivity;

public class QuickWeclomeActivity extends BaseActivity {

    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        //判斷是否首次啓動
        prefs = getSharedPreferences("first_start_up", Context.MODE_PRIVATE);
        // The count is stored with apply, but the in-memory value is already updated, so the
        // handler reads it. A first launch goes 0 → 1 and opens the main screen; the second goes
        // to 2 and opens ZWelcome2QuickActivity.
        prefs.edit().putLong("times", prefs.getLong("times", 0) + 1).apply();

        // Uses message 0, which onDestroy removes by the same code.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay must not open the next screen.
        handler.removeMessages(0);
    }

    /**
     * Created while the activity is being constructed on the main thread, so it posts to that
     * thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long times = prefs.getLong("times", 0);
            if (times > 1) {
                Intent intent = new Intent(QuickWeclomeActivity.this, ZWelcome2QuickActivity.class);
                startActivity(intent);
                // Finishing keeps the splash out of the back stack in both branches.
                finish();
            } else {
                Intent intent = new Intent(QuickWeclomeActivity.this, KMainQuickActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
}
