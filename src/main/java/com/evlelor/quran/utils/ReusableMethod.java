/*
 * Static helpers with no shared state: a network availability check, and three methods that each
 * load a TTF font from the app assets and apply it to a TextView.
 */
package com.evlelor.quran.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.TextView;

public class ReusableMethod {

	public static boolean checkInternetConnection(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each && short-circuits, so isAvailable and isConnected run only on a non-null
		// NetworkInfo. With no active network the result is false.
		return connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isAvailable()
				&& connectivity.getActiveNetworkInfo().isConnected();
	}
	
	public static void setTypeFace(Context mContext,TextView mTextView)
{
     // A new Typeface is created from the asset on every call. The file must exist at this path
     // under assets, or createFromAsset throws.
     Typeface typeFace=Typeface.createFromAsset(mContext.getAssets(), "fonts/candy.ttf");
     mTextView.setTypeface(typeFace);
}
	public static void setTypeFacePalatino(Context mContext,TextView mTextView)
	{
	    // Same steps as setTypeFace, using the palatino asset.
	    Typeface typeFace=Typeface.createFromAsset(mContext.getAssets(), "fonts/palatino.ttf");
	    mTextView.setTypeface(typeFace);
	}
	
	public static void setTypeFaceCaslon(Context mContext,TextView mTextView)
	{
	    // Same steps again with the caslon asset.
	    Typeface typeFace=Typeface.createFromAsset(mContext.getAssets(), "fonts/caslon.ttf");
	    mTextView.setTypeface(typeFace);
	}
}
