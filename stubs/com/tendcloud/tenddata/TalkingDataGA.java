// Stand-in for TalkingData's game analytics: keeps and logs what it is told; nothing is sent.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

	public static int sPlatformType;
	public static String appId;
	public static String channel;
	public static boolean paused;

	public static void init(Context context, String appId, String channel) {
		Log.i("TalkingDataGA", "init " + appId + " " + channel + " platform " + sPlatformType);
		TalkingDataGA.appId = appId;
		TalkingDataGA.channel = channel;
	}

	public static void onPause(Activity activity) {
		Log.i("TalkingDataGA", "pause");
		paused = true;
	}

	public static void onResume(Activity activity) {
		Log.i("TalkingDataGA", "resume");
		paused = false;
	}
}
