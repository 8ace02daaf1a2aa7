// Stand-in for the game's native side: logs each call and keeps which goods were granted and
// which pay touch listeners removed, for a run to read.
package com.game.hytc.dthtd;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameJ2C {

	public static final List<Integer> grantedGoods = new ArrayList<Integer>();
	public static final List<Integer> removedListeners = new ArrayList<Integer>();

	public static void gameAndroidPayCallBack(int idx) {
		Log.i("GameJ2C", "goods granted: " + idx);
		grantedGoods.add(idx);
	}

	public static void removePayTouchListener(int idx) {
		Log.i("GameJ2C", "pay touch listener removed: " + idx);
		removedListeners.add(idx);
	}
}
