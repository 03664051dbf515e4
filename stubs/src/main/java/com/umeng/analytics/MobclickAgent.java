/*
 * Stand-in (stubs/): the Umeng analytics service is not rebuilt. Events are only recorded here,
 * in the order they come.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	/** The event ids recorded so far. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}
}
