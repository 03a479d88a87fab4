// Plain stand-in for the hybrid-app engine's class of this name (the engine itself is not here):
// one call from the app's script, with its JSON argument (read through JSONObject's opt* methods)
// and its callback. The callback results are kept in order for whoever made the context to read.
package com.uzmap.pkg.uzcore.uzmodule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext extends JSONObject {
	private static final String WIDGET = "widget://";
	private final File mWidgetDir;
	private final List<JSONObject> mResults = new ArrayList<JSONObject>();

	public UZModuleContext(String json, File widgetDir) throws JSONException {
		super(json);
		mWidgetDir = widgetDir;
	}

	public List<JSONObject> results() {
		return mResults;
	}

	public void success(JSONObject ret, boolean delete) {
		mResults.add(ret);
	}

	public String makeRealPath(String path) {
		if (path.startsWith(WIDGET)) {
			return new File(mWidgetDir, path.substring(WIDGET.length())).getAbsolutePath();
		}
		return path;
	}
}
