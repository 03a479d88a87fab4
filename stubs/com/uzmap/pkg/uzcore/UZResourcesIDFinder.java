// Plain stand-in for the hybrid-app engine's class of this name (the engine itself is not here):
// finds resource ids by name in the app's own resources; the window (UZWebView) gives it the context.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {
	private static Context sContext;

	static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	private static int find(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}
}
