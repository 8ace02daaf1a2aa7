// Stand-in for TalkingData's charge analytics: keeps and logs the charge requests by order id
// ("goods amount currency") and the orders that succeeded; nothing is sent.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TDGAVirtualCurrency {

	public static final Map<String, String> chargeRequests = new LinkedHashMap<String, String>();
	public static final List<String> chargeSuccesses = new ArrayList<String>();

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		String charge = iapId + " " + currencyAmount + " " + currencyType;
		Log.i("TDGAVirtualCurrency", "charge request " + orderId + ": " + charge);
		chargeRequests.put(orderId, charge);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i("TDGAVirtualCurrency", "charge success " + orderId);
		chargeSuccesses.add(orderId);
	}
}
