// Plain stand-in for the hybrid-app engine's utility class (the engine itself is not here):
// the pixel and CSS colour conversions that the module calls.
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.ViewGroup;

public class UZUtility {
	public static int dipToPix(int dip) {
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}

	/** "auto" fills the window; a number is taken in dp. */
	public static int parseCssPixel(String css) {
		if ("auto".equals(css)) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return dipToPix(Integer.parseInt(css.replace("px", "").trim()));
	}

	/** #rgb, #rrggbb, #aarrggbb, rgb(r,g,b) and rgba(r,g,b,a); an alpha above 1 is taken as 0..255. */
	public static int parseCssColor(String css) {
		String c = css.trim();
		if (c.startsWith("rgb")) {
			String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
			int alpha = 255;
			if (parts.length > 3) {
				float a = Float.parseFloat(parts[3].trim());
				alpha = a > 1 ? Math.min(255, Math.round(a)) : Math.round(a * 255);
			}
			return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		}
		if (c.length() == 4) {
			c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
		}
		return Color.parseColor(c);
	}
}
