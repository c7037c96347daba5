/*
 * Runs one download of a custom map style through a CustomStyleLoader. When the download yields
 * data, the result is tagged with the requested style id and passed to the callback. release drops
 * the loader, so a later run does nothing.
 */
package com.amap.api.col.core;

import android.content.Context;

import com.amap.api.maps.AMapCallback;

public class CustomStyleDownloadTask implements Runnable {

	private Context context;
	private CustomStyleLoader downloader;
	private AMapCallback<CustomStyleLoader.CustomStyleResult> callback;

	private final String styleId;

	public CustomStyleDownloadTask(Context context, AMapCallback<CustomStyleLoader.CustomStyleResult> callback, String url, String styleId) {
		this.context = context;
		this.callback = callback;

		this.styleId = styleId;

		if (downloader == null) {
			this.downloader = new CustomStyleLoader(context, url);
		}
	}

	public void release() {
		context = null;

		if (downloader != null) {
			downloader = null;
		}
	}

	@Override
	public void run() {

		// Failures are logged and swallowed, and an empty result produces no callback at all, so
		// the caller gets no error signal.
		try {
			if (downloader != null) {
				CustomStyleLoader.CustomStyleResult result = (CustomStyleLoader.CustomStyleResult) downloader.fetch();
				if (result != null && result.data != null) {
					result.styleId = styleId;

					if (callback != null) {
						callback.onCallback(result);
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e, "CustomStyleTask", "download customStyle");
			e.printStackTrace();
		}
	}
}
