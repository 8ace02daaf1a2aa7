// Stand-in for Baidu's single-player SDK (billing, exit confirm, more games, statistics): it
// answers in the SDK's JSON form, a payment always answers unpaid, and nothing is sent anywhere.
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.single.callback.IDKSDKCallBack;

public class DKPlatform {

	public static final int FUNCTION_CODE_INIT = 5001;
	public static final int FUNCTION_CODE_PAY_SUCCESS = 3010;
	public static final int FUNCTION_CODE_PAY_FAIL = 3015;
	public static final int FUNCTION_CODE_EXIT = 3020;

	protected static DKPlatform instance = new DKPlatform();
	public static boolean statisticPaused;

	public static DKPlatform getInstance() {
		return instance;
	}

	protected static void answer(IDKSDKCallBack callBack, int functionCode) {
		callBack.onResponse("{\"function_code\":" + functionCode + "}");
	}

	public void init(Context context, boolean isOnline, DKPlatformSettings.SdkMode mode,
			Object gameInfo, Object extra, IDKSDKCallBack callBack) {
		answer(callBack, FUNCTION_CODE_INIT);
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callBack) {
		Log.i("DKPlatform", "game init");
	}

	public void bdgameExit(Activity activity, final IDKSDKCallBack callBack) {
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(callBack, FUNCTION_CODE_EXIT);
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void invokePayCenterActivity(Activity activity, String goodsName, int priceFen,
			IDKSDKCallBack callBack) {
		Log.i("DKPlatform", "pay " + goodsName + " " + priceFen + " fen: unpaid");
		// Every payment answers FUNCTION_CODE_PAY_FAIL at once and no pay screen opens, unlike
		// Baidu's SDK, whose pay center lets the player pay before it answers.
		answer(callBack, FUNCTION_CODE_PAY_FAIL);
	}

	public void invokeMoreGame(Activity activity) {
		Toast.makeText(activity, "More games", Toast.LENGTH_SHORT).show();
	}

	public void pauseBaiduMobileStatistic(Context context) {
		statisticPaused = true;
	}

	public void resumeBaiduMobileStatistic(Context context) {
		statisticPaused = false;
	}
}
