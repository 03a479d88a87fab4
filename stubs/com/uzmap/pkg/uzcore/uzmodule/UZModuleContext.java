// Plain stand-in for the hybrid-app engine's class of this name (the engine itself is not here):
// one call from the app's script, with its JSON argument and its callback. The callback results are
// kept in order for whoever made the context to read.
package com.uzmap.pkg.uzcore.uzmodule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {
	private static final String WIDGET = "widget://";
	private final JSONObject mArgs;
	private final File mWidgetDir;
	private final List<JSONObject> mResults = new ArrayList<JSONObject>();

	public UZModuleContext(String json, File widgetDir) throws JSONException {
		mArgs = new JSONObject(json);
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

	public String optString(String name) {
		return mArgs.optString(name);
	}

	public String optString(String name, String fallback) {
		return mArgs.optString(name, fallback);
	}

	public int optInt(String name) {
		return mArgs.optInt(name);
	}

	public boolean optBoolean(String name) {
		return mArgs.optBoolean(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mArgs.optBoolean(name, fallback);
	}

	public JSONObject optJSONObject(String name) {
		return mArgs.optJSONObject(name);
	}

	public JSONArray optJSONArray(String name) {
		return mArgs.optJSONArray(name);
	}
}
