/*
 * Runs the app under Robolectric against the SDK stubs to check splash routing by SIM operator,
 * the buy flow, pause handling, the exit and more-games calls, device facts and the piracy dialog.
 * Each test restarts the app through simStart, which sets the shadow SIM operator and calls
 * Application.onCreate again; launch and game then build the splash or the game activity on top of
 * that. reset must run first because INIT_STATE, the billing instance and the stubs' recording
 * lists are static and outlive a test. Results are read from those lists after idle runs the main
 * looper's pending work.
 */
package com.game.hytc.dthtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.game.hytc.dthtd.baidu.R;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Billing that answers paid: lies among the tests alone. */
	static class PaidPlatform extends DKPlatform {
		/**
		 * Keeps the price last passed to the pay center, so a test can check the conversion from
		 * yuan to fen.
		 */
		int priceFen;

		static void use(DKPlatform platform) {
			// Replaces what DKPlatform.getInstance returns; the protected static field is
			// reachable because this class subclasses DKPlatform.
			instance = platform;
		}

		@Override
		public void invokePayCenterActivity(Activity activity, String goodsName, int priceFen,
				IDKSDKCallBack callBack) {
			this.priceFen = priceFen;
			// Answers synchronously, before this method returns, in the same way as the stub's
			// unpaid answer.
			answer(callBack, FUNCTION_CODE_PAY_SUCCESS);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		MyActivity.INIT_STATE = 0;
		// Restores the stub's unpaid billing, which undoes any PaidPlatform that an earlier test
		// set.
		PaidPlatform.use(new DKPlatform());
		GameJ2C.grantedGoods.clear();
		GameJ2C.removedListeners.clear();
		TDGAVirtualCurrency.chargeRequests.clear();
		TDGAVirtualCurrency.chargeSuccesses.clear();
	}

	/** The app starts again with this SIM operator ("" for none). */
	private void simStart(String simOperator) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperator(simOperator);
		// The operator is set before onCreate so that the app's start-up reads the new value.
		app.onCreate();
	}

	private MyActivity launch(String simOperator) {
		simStart(simOperator);
		// setup drives the activity through create, start and resume, so its views and timer are
		// live when it returns.
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	private ActivityController<AppActivity> game(String simOperator) {
		simStart(simOperator);
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	private static void idle() {
		// Runs the tasks posted to the main looper; under Robolectric's paused looper they would
		// otherwise never run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The splash's timer runs on its own thread: wait for the activity it starts. */
	private static Intent waitForStart(Activity splash) throws InterruptedException {
		// Polls up to 100 times at 50 ms each (about 5 s) and runs main-looper work each time;
		// peek leaves the intent queued, and the get below returns null if nothing started.
		for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void launcherWithNoSimOpensGameScreen() throws Exception {
		MyActivity splash = launch("");
		assertEquals(View.VISIBLE, splash.findViewById(R.id.channelImg).getVisibility());
		Intent next = waitForStart(splash);
		assertTrue(splash.isFinishing());
		AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof Cocos2dxGLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("AH_BD91", TalkingDataGA.channel);
		assertSame(game, AppActivity.rtnActivity());
	}

	@Test
	public void chinaUnicomShowsOperatorLogoForOnePeriodThenGame() throws Exception {
		long begin = System.currentTimeMillis();
		MyActivity splash = launch("46001");
		Intent next = waitForStart(splash);
		// The operator splash holds for at least 1.5 s before it starts the game.
		assertTrue(System.currentTimeMillis() - begin >= 1500);
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.operatorImg).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.channelImg).getVisibility());
	}

	@Test
	public void splashLeftBeforeItRoutesOpensNothing() throws Exception {
		simStart("46001");
		ActivityController<MyActivity> splash = Robolectric.buildActivity(MyActivity.class);
		// Destroying the splash right after setup must cancel its pending start, so waitForStart
		// times out with null.
		splash.setup().destroy();
		assertNull(waitForStart(splash.get()));
	}

	@Test
	public void chinaMobileWithHSdkSavedOpensItsWaitingScreenAtNextStart() throws Exception {
		// The SDK states are saved before the restart inside launch, so the app's start-up reads
		// them.
		AppActivity.updateMobileUseSDK(0, 1);
		Intent next = waitForStart(launch("46000"));
		assertEquals("com.game.hytc.dthtd.cn.cmgame.billing.api.GameOpenActivity", next.getAction());
		// resolveActivity finding a match shows that the manifest declares an activity for this
		// action.
		assertNotNull(app.getPackageManager().resolveActivity(next, 0));
	}

	@Test
	public void buyGrantsGoodsOnlyWhenPaid() {
		AppActivity game = game("46001").get();
		game.gameToPay(6, 3, "coins");
		idle();
		// Order ids are generated by the app, so the one that was logged is read back from the
		// map.
		String order = TDGAVirtualCurrency.chargeRequests.keySet().iterator().next();
		assertEquals("coins 6.0 CNY", TDGAVirtualCurrency.chargeRequests.get(order));
		assertEquals(Arrays.asList(3), GameJ2C.removedListeners);
		// The stub answers unpaid: the order is still logged and the listener removed, but no
		// goods are granted and no success is recorded.
		assertTrue(GameJ2C.grantedGoods.isEmpty() && TDGAVirtualCurrency.chargeSuccesses.isEmpty());

		PaidPlatform paid = new PaidPlatform();
		PaidPlatform.use(paid);
		// Cleared so that only the paid purchase's order is compared against the successes.
		TDGAVirtualCurrency.chargeRequests.clear();
		game.gameToPay(6, 3, "coins");
		idle();
		// The price of 6 given to gameToPay reaches the pay center as 600 fen.
		assertEquals(600, paid.priceFen);
		assertEquals(Arrays.asList(3, 3), GameJ2C.removedListeners);
		assertEquals(Arrays.asList(3), GameJ2C.grantedGoods);
		assertEquals(new ArrayList<String>(TDGAVirtualCurrency.chargeRequests.keySet()),
				TDGAVirtualCurrency.chargeSuccesses);
	}

	@Test
	public void buyWithNoSimCardToastsAndGrantsNothing() {
		game("").get().gameToPay(6, 3, "coins");
		idle();
		assertEquals("请插入手机卡哦", ShadowToast.getTextOfLatestToast());
		// The listener is removed on the no-SIM path too, although billing never opens.
		assertEquals(Arrays.asList(3), GameJ2C.removedListeners);
		assertTrue(GameJ2C.grantedGoods.isEmpty());
	}

	@Test
	public void pauseReachesAnalyticsAndPayResultWaitsForResume() {
		ActivityController<AppActivity> controller = game("46001");
		controller.pause();
		assertTrue(TalkingDataGA.paused && DKPlatform.statisticPaused);
		controller.get().gameToPay(6, 3, "coins");
		idle();
		// The pay result waits while the activity is paused, so no listener is removed before
		// resume.
		assertTrue(GameJ2C.removedListeners.isEmpty());
		controller.resume();
		idle();
		assertFalse(TalkingDataGA.paused || DKPlatform.statisticPaused);
		assertEquals(Arrays.asList(3), GameJ2C.removedListeners);
		controller.pause().resume();
		idle();
		// A second pause and resume delivers nothing new, so a deferred result is sent only once.
		assertEquals(Arrays.asList(3), GameJ2C.removedListeners);
	}

	@Test
	public void backKeyShowsExitConfirm() {
		AppActivity game = game("").get();
		// A return of true means the activity consumed the back key.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void moreGamesOpensBaiduPage() {
		game("");
		AppActivity.gotoMoreGame();
		assertEquals("More games", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dianXinIsChinaTelecomOnly() {
		simStart("46011");
		// simStart between the two checks re-reads the operator, so the answer follows the latest
		// SIM.
		assertTrue(AppActivity.checkSimIsDianXin());
		simStart("46000");
		assertFalse(AppActivity.checkSimIsDianXin());
	}

	@Test
	public void deviceAndAppFacts() {
		game("");
		// ANDROID_ID is set after start-up and getUdid still returns it, so it is read at each
		// call.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// The expected values are the defaults of the Robolectric environment.
		assertEquals("Android", AppActivity.getDeviceOSName());
		assertEquals("15", AppActivity.getDeviceOSVersion());
		assertEquals("robolectric", AppActivity.getDeviceModel());
		assertEquals("US", AppActivity.getDeviceCountry());
		assertEquals("en", AppActivity.getDeviceLanguage());
		assertEquals("a1b2c3", AppActivity.getUdid());
		// getUuid makes a new value on each call, so two calls differ.
		assertNotEquals(AppActivity.getUuid(), AppActivity.getUuid());
		assertEquals("com.game.hytc.dthtd.baidu", AppActivity.getAppId());
		assertEquals("Game", AppActivity.getAppName());
		assertEquals("1.0", AppActivity.getAppVersion());
	}

	@Test
	public void antiPiracyReadsSignaturesAndShowsPiracyDialog() throws Exception {
		AppActivity game = game("").get();
		PackageManager pm = game.getPackageManager();
		PackageInfo info = pm.getPackageInfo(game.getPackageName(), 0);
		// Two signatures are installed so the test can check that getSignature joins their strings
		// in order.
		info.signatures = new Signature[] { new Signature("0a1b"), new Signature("2c3d") };
		shadowOf(pm).installPackage(info);
		assertEquals("0a1b2c3d", game.getSignature());
		game.tsGameIsDB();
		// idle runs anything tsGameIsDB posted before the dialog is read.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("该应用程序为盗版", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
