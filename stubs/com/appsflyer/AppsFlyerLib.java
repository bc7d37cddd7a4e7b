// Stand-in for AppsFlyer (install attribution, an outside service): records the key it was started
// with, the conversion listener, and each tracked event with its values.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	/** A tracked event: its name and values. */
	public static class Event {
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	public final List<Event> events = new ArrayList<Event>();
	public String devKey;
	public AppsFlyerConversionListener conversionListener;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * Only keeps the key, unlike AppsFlyer, which starts tracking.
	 */
	public void startTracking(Application application, String key) {
		devKey = key;
	}

	public synchronized void trackEvent(Context context, String name, Map<String, Object> values) {
		System.out.println("AppsFlyer event " + name + " " + values);
		events.add(new Event(name, values));
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
		conversionListener = listener;
	}

	public void unregisterConversionListener() {
		conversionListener = null;
	}
}
