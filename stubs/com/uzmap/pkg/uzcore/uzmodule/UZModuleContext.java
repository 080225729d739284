// Stand-in for the APICloud engine, which hands the result to a page script; this logs it.
package com.uzmap.pkg.uzcore.uzmodule;

import android.util.Log;

import org.json.JSONObject;

public class UZModuleContext {

	public void success(JSONObject result, boolean delete) {
		Log.i("UZModuleContext", result.toString());
	}
}
