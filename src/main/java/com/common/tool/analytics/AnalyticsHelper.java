/*
 * Static helpers that report Umeng analytics events through MobclickAgent, using the
 * EasyController instance as context and turning spaces in event ids into underscores. The
 * one-argument logEvent sends nothing. The sending methods catch and print any exception, so
 * analytics failures never reach the caller.
 */
package com.common.tool.analytics;

import com.common.data.app.EasyController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsHelper {
	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, String key) {
		try {
			// The key goes out as the only attribute, with a null value.
			logEventWithAttribute(eventId, key, null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	public static void logEventWithAttribute(String eventId, String key, String value) {
		try {
			HashMap<String, String> attributes = new HashMap<>();
			attributes.put(key, value);
			// For example "Open Page" is sent as "Open_Page"; a null eventId fails here and is
			// printed by the catch below.
			MobclickAgent.onEvent(EasyController.getInstance(), eventId.replace(" ", "_"), attributes);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	public static void logEventWithAttributes(String eventId, HashMap<String, String> attributes) {
		try {
			MobclickAgent.onEvent(EasyController.getInstance(), eventId.replace(" ", "_"), attributes);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
}
