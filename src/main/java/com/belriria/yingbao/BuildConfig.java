package com.belriria.yingbao;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
