package com.lorravo.sdk.other;

import com.lorravo.sdk.util.ResourceUtil;

/**
 * Says that the personal info could not be read.
 */
public class GamebossPersonalInfoFragmentFail extends TextPageFragment {

	public static GamebossPersonalInfoFragmentFail getInstance() {
		return new GamebossPersonalInfoFragmentFail();
	}

	@Override
	String getText() {
		// Fixed text from a resource; nothing from the server is shown.
		return ResourceUtil.getStrByRes(getActivity(), "gameboss_personal_info_fail");
	}
}
