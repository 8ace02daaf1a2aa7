// Stand-in for the settings of Baidu's single-player SDK.
package com.duoku.platform.single;

public class DKPlatformSettings {

	public enum SdkMode {
		SDK_BASIC
	}
}
