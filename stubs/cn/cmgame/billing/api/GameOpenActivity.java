// Stand-in for China Mobile billing's waiting screen: a plain Activity.
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameOpenActivity extends Activity {
}
