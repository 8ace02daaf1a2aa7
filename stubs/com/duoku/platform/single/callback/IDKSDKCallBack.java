// Stand-in for the answer callback of Baidu's single-player SDK: a JSON string with function_code.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {

	void onResponse(String paramString);
}
