/*
 * Robolectric tests for media actions, entering the game and InMobi start. A media action is
 * looked up by key in GBMedia113's action list, sent to the server and stored in the
 * "online_tool_sdk_action" preferences until the server accepts it. The game's callback writes
 * each result to the log under the gameboss_test tag, which media113Result searches.
 */
package com.dorvetra.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.inmobi.sdk.InMobiSdk;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBMedia113;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

import tw.net.drateria.assistant113.action.sdk.OnlineActionSDK;
import tw.net.drateria.assistant113.action.sdk.SdkConfig;

public class OnlineActionTest extends SdkTestBase {

	private SharedPreferences storedActions() {
		return main.getSharedPreferences("online_tool_sdk_action", Context.MODE_PRIVATE);
	}

	/** Whether the game's callback logged a MEDIA_113 result with this text. */
	private static boolean media113Result(String text) {
		return ShadowLog.getLogsForTag("gameboss_test").stream()
				.anyMatch(log -> log.msg.startsWith("type=MEDIA_113") && log.msg.contains(text));
	}

	private void awaitActionList() throws Exception {
		// actionMap is private, so reflection reads it; a non-null map means the action list has
		// arrived.
		Field actionMap = GBMedia113.class.getDeclaredField("actionMap");
		actionMap.setAccessible(true);
		settle(() -> actionMap.get(GBMedia113.getInstance(main)) != null);
	}

	@Test
	public void actionReachesTheServerAndIsForgotten() throws Exception {
		loginAsGuest();
		awaitActionList();
		api.test_Media_113();
		settle(() -> media113Result("status=success, code=0, message=media action success actionKey: ACT1|actionID: MIS001"));
		// The mission id MIS001 reaches the server, and the stored copy is removed.
		assertEquals(Arrays.asList("MIS001"), server.getMissions());
		assertTrue(storedActions().getAll().isEmpty());
		// the broadcast that carries the app key is for the app store alone
		Intent broadcast = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
		assertEquals("net.onlineteck.appstore.mission.action", broadcast.getAction());
		// The broadcast is bound to one package, so only that app receives it.
		assertEquals("net.onlineteck.appstore", broadcast.getPackage());
	}

	@Test
	public void unknownActionKeyOrMissingListIsAConfigError() throws Exception {
		awaitActionList();
		GBSdkAPI.getInstance().doMedia113Action("NO_SUCH_ACTION");
		// An unknown key and a null action list both give config_error with code 2.
		assertTrue(media113Result("status=config_error, code=2, message=action id error"));

		ShadowLog.clear();
		GBMedia113.getInstance(main).setActionMap(null);
		api.test_Media_113();
		assertTrue(media113Result("status=config_error, code=2, message=action id error"));
	}

	@Test
	public void badlySignedActionStaysStoredAndIsSentAgainAtTheNextStart() throws Exception {
		awaitActionList();
		// A wrong app key makes the server refuse the action. The callback still reports success,
		// but two entries stay stored.
		SdkConfig.appKey = "NOT_THE_APP_KEY";
		api.test_Media_113();
		settle(() -> media113Result("status=success"));
		assertTrue(server.getMissions().isEmpty());
		assertEquals(2, storedActions().getAll().size());

		// Initializing again sends the stored actions, and the store ends up empty.
		OnlineActionSDK.initialize(main, "YOUR_MEDIA_113_KEY");
		settle(() -> storedActions().getAll().isEmpty());
		assertEquals(Arrays.asList("MIS001"), server.getMissions());
	}

	@Test
	public void enterGameSendsTheServerIdUnlessTheRoleIsEmpty() throws Exception {
		loginAsGuest();
		String userId = GBHttpHelper.getInstance().userId;
		// Empty roleName or serverId is refused with a toast, and nothing reaches the server.
		api.EnterGame("{roleName:'', roleId:'7', roleLevel:'1', serverId:'S1'}");
		assertEquals(string("gameboss_role_name_error"), toast());
		api.EnterGame("{roleName:'Hero', roleId:'7', roleLevel:'1', serverId:''}");
		assertEquals(string("gameboss_server_id_error"), toast());
		assertNull(server.getServerId(userId));

		api.EnterGame("{roleName:'Hero', roleId:'7', roleLevel:'1', serverId:'S2'}");
		settle(() -> "S2".equals(server.getServerId(userId)));
	}

	@Test
	public void inMobiStartsWithTheGamesId() {
		GBSdkAPI.getInstance().initWithInMobi(main, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "YOUR_GAME_CODE", "inmobi-7");
		// The last argument becomes the InMobi account id.
		assertEquals("inmobi-7", InMobiSdk.accountId);
	}
}
