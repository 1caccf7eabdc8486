package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Umeng push SDK's PushAgent: only the members the app calls. No push service
 * is contacted. enable() makes a random registration id once per install (kept in the app's
 * preferences) and enable(callback) reports it to the callback.
 */
public class PushAgent {

	private static final String PREFS = "push_agent";
	private static final String KEY_ID = "registration_id";

	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The id lives in the preferences, so a fresh agent per call sees the same one. */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
	}

	public void enable() {
		if (!isRegistered()) {
			String id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
	}

	public void enable(IUmengRegisterCallback callback) {
		enable();
		if (callback != null) {
			callback.onRegistered(getRegistrationId());
		}
	}

	public boolean isRegistered() {
		return !"".equals(getRegistrationId());
	}

	/** The registration id, or "" before the first enable(). */
	public String getRegistrationId() {
		return prefs.getString(KEY_ID, "");
	}
}
