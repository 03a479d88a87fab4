// Plain stand-in for the hybrid-app engine's class of this name (the engine itself is not here):
// the app's current window, a view that the modules put their views in.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {
	public UZWebView(Context context) {
		super(context);
		UZResourcesIDFinder.init(context);
	}
}
