// Plain stand-in for the hybrid-app engine's module base class (the engine itself is not here).
// The stand-in has one window, so fixedOn and fixed change nothing.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	protected Activity mContext;
	private UZWebView mWindow;

	public UZModule(UZWebView webView) {
		mWindow = webView;
		mContext = (Activity) webView.getContext();
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		mWindow.addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		mWindow.removeView(view);
	}
}
