package com.lorravo.sdk.base;

import android.support.v4.app.FragmentActivity;

/**
 * The SDK's screens are support FragmentActivities that show one fragment at a time.
 */
public class BaseActivity extends FragmentActivity {
}
