// Stand-in for the Baidu location SDK (see LocationClient): how locating is asked for. Only the scan span
// matters here (0: one fix per start or request; 1000 ms or more: a fix every span while started); the
// other settings are accepted and have nothing to change.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	private int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean value) {
	}

	public void setOpenGps(boolean value) {
	}

	public void setLocationNotify(boolean value) {
	}

	public void setIsNeedLocationDescribe(boolean value) {
	}

	public void setIsNeedLocationPoiList(boolean value) {
	}

	public void setIgnoreKillProcess(boolean value) {
	}

	public void SetIgnoreCacheException(boolean value) {
	}

	public void setEnableSimulateGps(boolean value) {
	}
}
