// Stand-in for Baidu Frontia's application set-up: keeps the context it is given.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	private static Context context;

	public static void initFrontiaApplication(Context context) {
		FrontiaApplication.context = context;
	}
}
