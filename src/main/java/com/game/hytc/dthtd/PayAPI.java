/*
 * Keeps the game's phone-billing state in statics and sends purchases to the DKPlatform pay
 * center. putOPERATOR sets PHONE_PAY_TYPE from the SIM, and initAPIFromApplication picks the
 * mobile SDK from a private preferences file that updateMobileFile rewrites. initAPIFromActivity
 * stores the activity that pay and the other calls use, so it must run before them. pay turns the
 * billing answer into 1 or 0 for AppActivity and defers it while the game is paused, until
 * onResume.
 */
package com.game.hytc.dthtd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;

import java.util.Arrays;

import org.json.JSONObject;

public class PayAPI {
	// 运营商: 0 无卡或其他, 1 电信, 2 联通, 3 移动
	public static int PHONE_PAY_TYPE = 0;
	// 移动的SDK: 0 MM, 1 H
	public static int MOBILE_INIT_SDK_TYPE = 0;

	private static final String MOBILE_FILE = "mobile_sdk";
	private static Application application = null;
	private static Activity gameActivity = null;
	private static boolean isPause = false;

	public static void putOPERATOR(Application app) {
		String op = ((TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// getSimOperator gives the operator code as a string; for example "46001" gives 2, and the
		// empty string of a device with no SIM gives 0.
		if (Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(op)) {
			PHONE_PAY_TYPE = 3;
		} else if (Arrays.asList("46001", "46006", "46009").contains(op)) {
			PHONE_PAY_TYPE = 2;
		} else if (Arrays.asList("46003", "46005", "46011").contains(op)) {
			PHONE_PAY_TYPE = 1;
		} else {
			PHONE_PAY_TYPE = 0;
		}
	}

	public static boolean checkSimIsDianXin() {
		return PHONE_PAY_TYPE == 1;
	}

	public static void initAPIFromApplication(Application app) {
		application = app;
		SharedPreferences sp = app.getSharedPreferences(MOBILE_FILE, Context.MODE_PRIVATE);
		// Picks H (1) only when "h" is 1 and "mm" is not; missing keys read as 0, so a fresh
		// install uses MM.
		MOBILE_INIT_SDK_TYPE = (sp.getInt("h", 0) == 1 && sp.getInt("mm", 0) != 1) ? 1 : 0;
	}

	public static void updateMobileFile(int mmState, int hState) {
		// Needs initAPIFromApplication to have run first; the new states only take effect at its
		// next call.
		application.getSharedPreferences(MOBILE_FILE, Context.MODE_PRIVATE).edit()
				.putInt("mm", mmState).putInt("h", hState).commit();
	}

	public static void initAPIFromActivity(Activity activity) {
		gameActivity = activity;
	}

	public static void pay(int idx, String goodsName, int priceFen) {
		if (PHONE_PAY_TYPE == 0) {
			AppActivity.sendNoSimCard();
			return;
		}
		DKPlatform.getInstance().invokePayCenterActivity(gameActivity, goodsName, priceFen,
				new IDKSDKCallBack() {
					@Override
					public void onResponse(String paramString) {
						// what 1 is success, 0 any other answer
						int what = 0;
						try {
							// Bad JSON or a missing function_code is caught and leaves what at 0.
							if (new JSONObject(paramString).getInt("function_code") == DKPlatform.FUNCTION_CODE_PAY_SUCCESS) {
								what = 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// While paused, AppActivity holds the result, and sendMessageOnResume in
						// onResume delivers it.
						if (isPause) {
							AppActivity.setWaitResumeToPayCallBackWhat(what);
						} else {
							AppActivity.sendMessage(what);
						}
					}
				});
	}

	public static void onPause() {
		isPause = true;
		MyActivity.gameActivityOnPause(gameActivity);
	}

	public static void onResume() {
		isPause = false;
		MyActivity.gameActivityOnResume(gameActivity);
		AppActivity.sendMessageOnResume();
	}

	public static void gotoMoreGame() {
		DKPlatform.getInstance().invokeMoreGame(gameActivity);
	}

	public static void exitGame() {
		MyActivity.gameActivityExitGame(gameActivity);
	}
}
