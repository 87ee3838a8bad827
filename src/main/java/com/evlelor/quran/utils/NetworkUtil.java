package com.evlelor.quran.utils;

import android.content.Context;

public class NetworkUtil {

	/**
	 * 0 when no network is connected, 1 when one is.
	 */
	public static int getConnectivityStatusString(Context context) {
		// Despite the name, the result is an int.
		return ReusableMethod.checkInternetConnection(context) ? 1 : 0;
	}
}
