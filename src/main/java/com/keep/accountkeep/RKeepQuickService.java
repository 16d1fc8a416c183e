package com.keep.accountkeep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service: once started it stays (sticky); nothing binds to it.
 */
public class RKeepQuickService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
