/*
 * Queues pushed activities as one JSON array in private preferences. The single lazily made
 * instance rewrites the whole array on each addAct, which is synchronized so two adds on it cannot
 * lose each other's read and write.
 */
package com.qq.reader.module.actinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.ReaderApplication;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the pushed activities (acts) waiting to be shown, saved as JSON in preferences.
 */
public class ActTaskManager {

	private static final String PREFS = "act_tasks";
	private static final String KEY_ACTS = "acts";

	private static ActTaskManager instance;

	public static synchronized ActTaskManager getInstance() {
		if (instance == null) {
			instance = new ActTaskManager();
		}
		return instance;
	}

	private ActTaskManager() {
	}

	/**
	 * Queues the act; one already queued under the same id is replaced.
	 */
	public synchronized void addAct(ActInfo act) {
		JSONObject json = act.toJson();
		if (json == null) {
			return;
		}
		SharedPreferences sp = ReaderApplication.getApplicationImp()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		JSONArray kept = new JSONArray();
		try {
			// If the stored text is not a readable array, kept stays empty, so the stored list is
			// replaced by the new act alone.
			JSONArray acts = new JSONArray(sp.getString(KEY_ACTS, "[]"));
			for (int i = 0; i < acts.length(); i++) {
				JSONObject o = acts.optJSONObject(i);
				// Ids are compared as text, e.g. actId 42 matches a stored "id" of "42", and that
				// older entry is left out of kept.
				if (o != null && !String.valueOf(act.actId).equals(o.optString("id"))) {
					kept.put(o);
				}
			}
		} catch (JSONException e) {
			Log.e("ActTaskManager", "stored acts unreadable, starting over");
		}
		kept.put(json);
		sp.edit().putString(KEY_ACTS, kept.toString()).apply();
	}
}
