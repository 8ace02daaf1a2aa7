/*
 * Launcher splash screen that waits for the DKPlatform SDK to finish initialising, then chooses
 * the next screen from PayAPI settings. The init callback starts a timer whose task picks a
 * message code on the timer thread and sends it to the main handler. The handler either swaps the
 * logo images or starts the next activity and finishes this one. AppActivity calls the static
 * gameActivityInit helper to run the SDK's in-game init.
 */
package com.game.hytc.dthtd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.game.hytc.dthtd.baidu.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyActivity extends Activity {
	// 设置延迟时间
	private final int DISPLAY_LENGTH = 1500;
	// 定义一个计时器
	Timer timer = new Timer();
	// 记录状态
	public static int INIT_STATE = 0;
	/**
	 * Message codes sent by the timer task to handler; the two navigation codes also cancel the
	 * timer so no later tick fires.
	 */
	private static int INIT_WHAT_GOTO_GAME_ACTIVITY = 0;// 即初始化完成后进入Game
	private static int INIT_WHAT_GOTO_YIDONGH_ACTIVITY = 1;// 即初始化完成后进入移动的等待画面

	private static int INIT_WHAT_SHOW_OPERATOR_IMG = 2; // 运营商通道的logo，一闪而过

	private static int INIT_WHAT_SHOW_CHANNEL_IMG = 3; // 渠道的logo,一闪而过

	/**
	 * Runs on the main thread, so view changes and activity starts happen on the UI thread even
	 * though the timer task sends from its own thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INIT_WHAT_GOTO_GAME_ACTIVITY) {
				timer.cancel();
				Intent mainIntent = new Intent(MyActivity.this,
						AppActivity.class);
				MyActivity.this.startActivity(mainIntent);
				MyActivity.this.finish();
			} else if (msg.what == INIT_WHAT_GOTO_YIDONGH_ACTIVITY) {
				timer.cancel();
				Intent intent = new Intent(
						"com.game.hytc.dthtd.cn.cmgame.billing.api.GameOpenActivity");
				MyActivity.this.startActivity(intent);
				MyActivity.this.finish();
			} else if (msg.what == INIT_WHAT_SHOW_OPERATOR_IMG) {
				ImageView opImg = findViewById(R.id.operatorImg);
				ImageView chImg = findViewById(R.id.channelImg);
				opImg.setVisibility(View.VISIBLE);
				chImg.setVisibility(View.GONE);
			} else if (msg.what == INIT_WHAT_SHOW_CHANNEL_IMG) {
				ImageView opImg = findViewById(R.id.operatorImg);
				ImageView chImg = findViewById(R.id.channelImg);
				opImg.setVisibility(View.GONE);
				chImg.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdk_logo_layout);

		IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
			@Override
			public void onResponse(String paramString) {
				try {
					JSONObject obj = new JSONObject(paramString);
					// Only the init response starts the splash timer; other function codes and
					// unparsable JSON are ignored.
					if (obj.getInt("function_code") == DKPlatform.FUNCTION_CODE_INIT) {
						initActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		DKPlatform.getInstance().init(this, true,
				DKPlatformSettings.SdkMode.SDK_BASIC, null, null,
				initcompletelistener);
	}

	public static void gameActivityInit(final Activity f) {
		DKPlatform.getInstance().bdgameInit(f,
				new IDKSDKCallBack() {
					// 添加初始化的监听器
					@Override
					public void onResponse(String paramString) {
					}
				});
	}

	/**
	 * Waits for the SDK exit flow to respond, then finishes the given activity and ends the
	 * process.
	 */
	public static void gameActivityExitGame(final Activity f) {
		DKPlatform.getInstance().bdgameExit(f,
				new IDKSDKCallBack() {
					@Override
					public void onResponse(String paramString) {
						f.finish();
						System.exit(0);
					}
				});
	}

	public static void gameActivityOnPause(final Activity f) {
		DKPlatform.getInstance().pauseBaiduMobileStatistic(f);
	}

	public static void gameActivityOnResume(final Activity f) {
		DKPlatform.getInstance().resumeBaiduMobileStatistic(f);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameActivityOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameActivityOnResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so a pending tick cannot send messages after the activity is gone.
		timer.cancel();
	}

	public void initActivity() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// With PHONE_PAY_TYPE 2, the first tick shows the operator logo and sets
				// INIT_STATE to 1; 1500 ms later the second tick keeps this default and opens
				// AppActivity. PHONE_PAY_TYPE 3 with MOBILE_INIT_SDK_TYPE 1 opens the billing
				// start activity on the first tick, and any other setting goes straight to
				// AppActivity. INIT_STATE is static, so once it has left 0 in this process, later
				// runs skip the operator and billing branches.
				int what = INIT_WHAT_GOTO_GAME_ACTIVITY;
				if (INIT_STATE == 0) {
					if (PayAPI.PHONE_PAY_TYPE == 3) {
						if (PayAPI.MOBILE_INIT_SDK_TYPE == 1) {
							what = INIT_WHAT_GOTO_YIDONGH_ACTIVITY;
						}
					} else if (PayAPI.PHONE_PAY_TYPE == 2) {
						// 运营商通道
						what = INIT_WHAT_SHOW_OPERATOR_IMG;
					}
					INIT_STATE = 1;
				} else if (INIT_STATE == 1) {
					INIT_STATE = 2;
				}
				Message message = new Message();
				message.what = what;
				handler.sendMessage(message);
			}
		};
		// The first run is immediate, then it repeats every DISPLAY_LENGTH ms until a navigation
		// message or onDestroy cancels it.
		timer.schedule(task, 0, DISPLAY_LENGTH);
	}

}
