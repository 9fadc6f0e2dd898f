package com.ixdetro.picasso;

import android.app.Application;
import android.content.Context;

import com.ixdetro.picasso.model.manager.AdNativeManager;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app's start: sets up FileDownloader and the ad managers, and keeps the application context.
 */
public class App extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		FileDownloader.setup(this);
		AdNativeManager.init(this);
	}

	public static Context getContext() {
		return sContext;
	}
}
