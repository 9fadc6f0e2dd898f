// Stand-in for Umeng's analytics SDK (not served): an event is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("MobclickAgent", "event " + eventId + " " + label);
	}
}
