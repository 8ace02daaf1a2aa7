/*
 * Sets up Frontia and PayAPI's operator and application-level state at process start, before any
 * activity runs.
 */
package com.game.hytc.dthtd;

import android.app.Application;

import com.baidu.frontia.FrontiaApplication;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		PayAPI.putOPERATOR(this);
		PayAPI.initAPIFromApplication(this);
	}

}
