// The application: keeps the last known position and applies the stored network option.
package com.norlemex.patient.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.norlemex.patient.app.activity.mine.SysConfigActivity;

public class HaoyideApplication extends Application {

	public static double latitude;
	public static double longitude;

	@Override
	public void onCreate() {
		super.onCreate();
		initLocation();
		SharedPreferences share = getSharedPreferences(SysConfigActivity.SYS_CONFIG, MODE_PRIVATE);
		// the stored index 0, 1 or 2 is the HttpConfig mode FORMAL, EXTRANET or LOCAL_NETWORK
		if (share.contains(SysConfigActivity.NET_CONFIG)) {
			HttpConfig.MODE = share.getInt(SysConfigActivity.NET_CONFIG, HttpConfig.FORMAL);
		}
	}

	private void initLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					return;
				}
			}
		} catch (SecurityException e) {
			// no location permission: the position stays 0
		}
	}
}
