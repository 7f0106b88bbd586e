// Stand-in for the Baidu location SDK (see LocationClient): one location fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61, TypeCriteriaException = 62, TypeOffLineLocation = 66,
			TypeNetWorkLocation = 161, TypeServerError = 167;

	private final int locType;
	private final String city;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, String city, double latitude, double longitude) {
		this.locType = locType;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	/** The city, e.g. "北京市"; null when the fix failed. */
	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
