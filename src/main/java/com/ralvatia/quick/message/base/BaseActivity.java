package com.ralvatia.quick.message.base;

import com.AdBaseActivity;

/**
 * The base of the app's own screens: the ad and analytics handling of AdBaseActivity.
 */
public class BaseActivity extends AdBaseActivity {
}
