/*
 * Hosts the Cocos2d-x game and bridges it to native payment, analytics and device queries through
 * static methods that use one saved activity instance. onCreate stores that instance, creates the
 * main-thread handler and starts TalkingData and PayAPI, so it must run before any static method
 * that touches gameActivity or handler. A purchase starts in gameToPay, which records price, item
 * index and name in static fields and logs a charge request. The result comes back through a
 * handler message or payCallBack, which reads the same index and forwards it to GameJ2C on the GL
 * thread. The back key goes to PayAPI.exitGame instead of the default behaviour.
 */
package com.game.hytc.dthtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Details of the purchase in flight, shared by gameToPay and the callbacks; a new purchase
	 * overwrites them, so only one purchase is tracked at a time.
	 */
	private static String gameSmsPayGoodsName;
	private static int gameSmsPayIdx;
	private static int gameSmsPayRmb;
	/**
	 * Order id of the latest charge request, reused when success is reported so that the request
	 * and the success refer to the same order.
	 */
	private static String porder;
	
	public void pushPOrder(){
		// Builds the id from the current time in milliseconds, a bar and a random int, e.g.
		// 12345|-42, so two orders made in the same millisecond are unlikely to share an id.
		porder=System.currentTimeMillis()+"|"+(new Random()).nextInt();
	}

	/**
	 * Channel tag sent to TalkingData at init and with every charge request.
	 */
	private static String qdStr = "AH_BD91";//渠道

	/**
	 * Logs success against the current porder, then runs the GameJ2C callback on the GL thread,
	 * where the Cocos2d-x engine runs.
	 */
	public static void gameAndroidPayCallBackJava(final int pidx) {
		TDGAVirtualCurrency.onChargeSuccess(porder); // 购买成功
		gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJ2C.gameAndroidPayCallBack(pidx);
			}
		});
	}

	/**
	 * Reached for every finished purchase, paid or not, through payCallBack, to tell the game on
	 * the GL thread to drop the pay touch listener for that item index.
	 */
	public static void removePayTouchListenerJava(final int pidx) {
		gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJ2C.removePayTouchListener(pidx);
			}
		});
	}

	// 获取设备信息

	public static String getDeviceOSName() {
		return "Android";
	}

	public static String getDeviceOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceCountry() {
		return java.util.Locale.getDefault().getCountry();
	}

	public static String getDeviceLanguage() {
		return java.util.Locale.getDefault().getLanguage();
	}

	/**
	 * ANDROID_ID from secure settings; unlike getUuid, which makes a new random UUID on each call,
	 * it gives the same value on repeated calls.
	 */
	public static String getUdid() {
		return Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getUuid() {
		return java.util.UUID.randomUUID().toString();
	}

	public static String getAppId() {
		return getContext().getPackageName();
	}

	/**
	 * Falls back to UNKNOWN if the package lookup fails; getAppVersion uses the same pattern.
	 */
	public static String getAppName() {
		String name = "UNKNOWN";
		try {
			name = (String) getContext().getPackageManager().getApplicationLabel(
					getContext().getPackageManager().getApplicationInfo(
							getContext().getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}

	public static String getAppVersion() {
		String name = "UNKNOWN";
		try {
			name = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}

	/**
	 * Main-thread handler created in onCreate; sendMakeText, sendMessage and tsGameIsDB post
	 * through it, so they need onCreate to have run first.
	 */
	public static Handler handler = null;

	/**
	 * A missing SIM ends the purchase as failed, then a toast is shown.
	 */
	public static void sendNoSimCard() {
		payCallBack(false);
		sendMakeText("请插入手机卡哦");
	}

	public static void sendMakeText(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(gameActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * what 1 reports success; 0 or any other value reports failure, per the switch in onCreate.
	 */
	public static void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * -1 means nothing is pending; any other value is held until sendMessageOnResume delivers it
	 * once and resets it, so a later resume does not report it again.
	 */
	private static int waitResumeToPayCallBackWhat = -1;

	public static void setWaitResumeToPayCallBackWhat(int what) {
		waitResumeToPayCallBackWhat = what;
	}

	public static void sendMessageOnResume() {
		if (waitResumeToPayCallBackWhat != -1) {
			sendMessage(waitResumeToPayCallBackWhat);
			waitResumeToPayCallBackWhat = -1;
		}
	}

	private static AppActivity gameActivity = null;

	public static Object rtnActivity() {
		return gameActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set first so gameActivity is non-null for anything started from super.onCreate or the
		// calls below.
		gameActivity = this;
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,  
				LayoutParams.FLAG_KEEP_SCREEN_ON); 
		TalkingDataGA.sPlatformType=1;
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", qdStr);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only what 1 counts as paid; 0 and unknown codes both end the purchase as failed,
				// which still removes the pay touch listener.
				switch (msg.what) {
				case 0:
					AppActivity.payCallBack(false);
					break;
				case 1:
					AppActivity.payCallBack(true);
					break;
				default:
					AppActivity.payCallBack(false);
					break;
				}
				super.handleMessage(msg);
			}
		};
		PayAPI.initAPIFromActivity(this);
		MyActivity.gameActivityInit(this);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		// The arguments request 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// 启动zbuffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	public static void updateMobileUseSDK(int mmState, int hState) {
		PayAPI.updateMobileFile(mmState, hState);
	}

	/**
	 * Always clears the pay touch listener for the current item; only on success does it also log
	 * the charge and notify the game.
	 */
	public static void payCallBack(boolean isPayOK) {
		removePayTouchListenerJava(gameSmsPayIdx);
		if (isPayOK)
			gameAndroidPayCallBackJava(gameSmsPayIdx);
	}

	public static boolean checkSimIsDianXin() {
		return PayAPI.checkSimIsDianXin();
	}

	/**
	 * The price arrives in yuan and is stored in hundredths: 6 becomes 600, which goes to
	 * PayAPI.pay, while the analytics call divides it back to 6.
	 */
	public void gameToPay(int _gameSmsPayRmb, int _gameSmsPayIdx,
			String _gameSmsPayGoodsName) {
		AppActivity.gameSmsPayRmb = _gameSmsPayRmb * 100; // 这行代码写在这里，不要动了
		AppActivity.gameSmsPayIdx = _gameSmsPayIdx;
		AppActivity.gameSmsPayGoodsName = _gameSmsPayGoodsName;

		// A new order id is made for each purchase before the request is logged, and
		// gameAndroidPayCallBackJava reuses it on success.
		pushPOrder();
		TDGAVirtualCurrency.onChargeRequest(porder, gameSmsPayGoodsName,gameSmsPayRmb/100, "CNY", 0 ,qdStr);
		
		PayAPI.pay(gameSmsPayIdx, gameSmsPayGoodsName, gameSmsPayRmb);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(this);
		PayAPI.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
		PayAPI.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void gotoMoreGame() {
		PayAPI.gotoMoreGame();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean handled;
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getRepeatCount() == 0) {
			// A single back press is consumed here; key repeats, the key-up and all other keys
			// follow the default dispatch.
			PayAPI.exitGame();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(keyEvent);
		}
		return handled;
	}

	// 提示防盗版
	public void tsGameIsDB() {
		// Posted through the main handler because dialogs must be built on the UI thread;
		// confirming finishes the activity and ends the process.
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(gameActivity).setTitle("提示")
						.setMessage("该应用程序为盗版")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 点击确定按钮之后，退出程序
								finish();
								System.exit(0);
							}
						}).show();
			}
		});
	}

	/**
	 * Joins toCharsString of every signing certificate in order; returns an empty string if the
	 * package lookup fails.
	 */
	public String getSignature() {

		PackageManager pm = this.getPackageManager();
		String signature = "";
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] ss = pi.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature s : ss) {
				builder.append(s.toCharsString());
			}
			signature = builder.toString();
			return signature;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}
}
