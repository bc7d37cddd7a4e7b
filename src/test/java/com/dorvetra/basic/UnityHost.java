package com.dorvetra.basic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Plays the Unity host: starts the game server stand-in and MainActivity, then makes the calls of the
 * file named by -Dcalls, one a line (method, then its arguments, tab-separated), on MainActivity or
 * else on GameBossApi, and prints what the game and the player see after each.
 * Run: mvn -q test -Dtest=UnityHost -Dcalls=src/test/resources/calls.txt
 */
public class UnityHost extends SdkTestBase {

	/**
	 * The activity built last. It is printed only while it is not finishing.
	 */
	private Activity top;
	/**
	 * Toasts already printed, so each toast is printed once.
	 */
	private int toasts;
	private Dialog dialog;

	@Test
	public void run() throws Exception {
		top = main;
		System.out.println("> (Unity starts MainActivity)");
		show();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// The -1 keeps trailing empty fields, so a line ending in a tab passes an empty last
			// argument.
			String[] words = line.split("\t", -1);
			System.out.println("> " + line.replace('\t', ' '));
			Object result = call(words);
			if (result != null) {
				System.out.println("  returns " + result);
			}
			letItRun();
		}
	}

	private Object call(String[] words) throws Exception {
		// MainActivity is searched first, so a method both share runs there. The first method
		// matching name and argument count wins, and getMethods gives no fixed order among
		// overloads.
		Object[] targets = { main, api };
		for (Object target : targets) {
			for (Method method : target.getClass().getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (method.getName().equals(words[0]) && types.length == words.length - 1) {
					Object[] args = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						String word = words[i + 1];
						// Only int and boolean are converted; any other parameter gets the text. A
						// non-number throws, and any word but true, in any case, gives false.
						args[i] = types[i] == int.class ? (Object) Integer.valueOf(word)
								: types[i] == boolean.class ? (Object) Boolean.valueOf(word) : word;
					}
					return method.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(words[0]);
	}

	/** Lets the main looper, the background requests and the delayed work run; builds what was started. */
	private void letItRun() throws Exception {
		// Three rounds of about 0.5 s real time, each then advancing the looper 3 s, so delays of
		// up to about 9 s run.
		for (int round = 0; round < 3; round++) {
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			show();
			Intent intent = lastStarted();
			// An intent with no component, such as a link to open, is printed, not built.
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				top = Robolectric.buildActivity(type, intent).setup().get();
			} else if (intent != null) {
				System.out.println("  started " + intent.getAction() + " " + intent.getDataString());
			}
		}
		Activity shown = top.isFinishing() ? main : top;
		String name = shown.getClass().getSimpleName();
		if (shown instanceof FragmentActivity) {
			Fragment fragment = ((FragmentActivity) shown).getSupportFragmentManager()
					.findFragmentById(ResourceUtil.getId(shown, "gameboss_details"));
			name += fragment == null ? "" : " / " + fragment.getClass().getSimpleName();
		}
		System.out.println("  on top: " + name);
	}

	/** Prints the latest toast and dialog, when they came since the last look. */
	private void show() {
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			System.out.println("  dialog: " + (latest instanceof AlertDialog
					? Shadow.<ShadowAlertDialog>extract(latest).getMessage() : latest.getClass().getSimpleName()));
		}
	}
}
