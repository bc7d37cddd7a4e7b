/*
 * Text page that fills the gameboss_personal_info format string with the seven account values
 * passed to getInstance.
 */
package com.lorravo.sdk.other;

import com.lorravo.sdk.util.ResourceUtil;

/**
 * 个人资料: the account's values as the server gave them.
 */
public class GamebossPersonalInfoFragment extends TextPageFragment {

	private String[] values;

	public static GamebossPersonalInfoFragment getInstance(String uid, String accId, String accName,
			String accBirthday, String accEmail, String accIdNo, String accPhone) {
		GamebossPersonalInfoFragment fragment = new GamebossPersonalInfoFragment();
		fragment.values = new String[] { uid, accId, accName, accBirthday, accEmail, accIdNo, accPhone };
		return fragment;
	}

	@Override
	String getText() {
		// The values fill the format's arguments in getInstance's order, uid first and phone last.
		return getString(ResourceUtil.getStringId(getActivity(), "gameboss_personal_info"), (Object[]) values);
	}
}
