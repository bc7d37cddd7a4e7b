/*
 * Activity that reuses the login layout, puts the pay fragment built from the intent's extras into
 * gameboss_details, and tells GooglePay when it is destroyed.
 */
package com.lorravo.sdk.payment;

import android.os.Bundle;

import com.lorravo.sdk.base.BaseActivity;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * 支付页: shows the pay fragment with the order's bundle.
 */
public class GamebossPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "gameboss_activity_login"));
		getSupportFragmentManager().beginTransaction()
				.replace(ResourceUtil.getId(this, "gameboss_details"), GamebossPayFragment.getmFragment(getIntent().getExtras()))
				.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GooglePay.getInStance().onDestroy();
	}
}
