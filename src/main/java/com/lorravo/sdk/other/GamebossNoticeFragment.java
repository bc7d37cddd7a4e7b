/*
 * Text page whose text is GBHttpHelper's notice, read when the view is built, so it is empty until
 * checkNewsRequest has answered.
 */
package com.lorravo.sdk.other;

import com.lorravo.http.engine.GBHttpHelper;

/**
 * 公告: the notice that checkNewsRequest fetched.
 */
public class GamebossNoticeFragment extends TextPageFragment {

	public static GamebossNoticeFragment getInstance() {
		return new GamebossNoticeFragment();
	}

	@Override
	String getText() {
		return GBHttpHelper.getInstance().notice;
	}
}
