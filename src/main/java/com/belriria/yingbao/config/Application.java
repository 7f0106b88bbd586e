/*
 * Application subclass whose startup only defers to FdAppApplication's onCreate.
 */
package com.belriria.yingbao.config;

import com.belriria.utils.application.FdAppApplication;

/**
 * Application
 *
 */
public class Application extends FdAppApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
