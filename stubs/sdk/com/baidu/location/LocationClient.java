// Stand-in for the Baidu location SDK: no positioning service is reached. The fix comes from System
// properties: "standin.location.city" (default 北京市), "standin.location.lat" / "standin.location.lng"
// (default 39.9042 / 116.4074); "standin.location.fail=true" gives a failed fix (TypeServerError, no city).
// start() and requestLocation() deliver a network fix to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) return;
			BDLocation fix = currentFix();
			for (BDLocationListener l : listeners) l.onReceiveLocation(fix);
			int span = option.getScanSpan();
			if (started && span >= 1000) handler.postDelayed(this, span);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (started) return;
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix now; 0 if one will come, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) return 1;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
		return 0;
	}

	static BDLocation currentFix() {
		if (Boolean.getBoolean("standin.location.fail")) return new BDLocation(BDLocation.TypeServerError, null, 0, 0);
		return new BDLocation(BDLocation.TypeNetWorkLocation, System.getProperty("standin.location.city", "北京市"),
				number("standin.location.lat", 39.9042), number("standin.location.lng", 116.4074));
	}

	private static double number(String key, double fallback) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
