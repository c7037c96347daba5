/*
 * Keeps one process-wide writer that copies a value to up to three places under the name from
 * setSettingName: system settings, a file via FileStore, and SharedPreferences. getInstance builds
 * it lazily with double-checked locking. saveValue and the message handler both go through
 * persist, whose int flag selects the targets. setSettingName should be called before saving,
 * since all three writes use that name as key.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 将值写入系统设置、文件及SharedPreferences
 *
 */
public final class SettingsWriter {
	private static volatile SettingsWriter instance;
	public static final String PREFS_NAME = AppConstants.decode("SU2hhcmVkUHJlZmVyZW5jZUFkaXU");
	private final Context context;
	private String settingName;

	private SettingsWriter(Context context) {
		this.context = context.getApplicationContext();
		// A thread without a Looper cannot host a Handler, so the main looper is used instead.
		if (Looper.myLooper() == null) {
			new SettingsHandler(Looper.getMainLooper(), this);
		} else {
			new SettingsHandler(this);
		}

	}

	public static SettingsWriter getInstance(Context context) {
		// instance is volatile, so the unlocked first check sees a fully built object.
		if (instance == null) {
			synchronized (SettingsWriter.class) {
				if (instance == null) {
					instance = new SettingsWriter(context);
				}
			}
		}

		return instance;
	}

	// flag bits: 0x1 system settings, 0x10 file, 0x100 SharedPreferences
	private synchronized void persist(final String uuid, final int flag) {
		// On the main thread, the lookup and writes run on a new thread so disk and settings I/O
		// stay off the UI thread. Elsewhere they run inline.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			(new Thread() {
				public final void run() {
					// The string passed in is resolved through ValueStore.getValue. An empty or
					// null result writes nothing.
					String value = ValueStore.getValue(uuid);
					if (!TextUtils.isEmpty(value)) {

						if ((flag & 0x1) > 0) {
							try {
								if (Build.VERSION.SDK_INT >= 23) {
									// From API 23 on, the write is attempted only when canWrite
									// allows it. Failures are swallowed.
									if (Settings.System.canWrite(context)) {
										Settings.System.putString(context.getContentResolver(), settingName, value);
									}
								} else {
									Settings.System.putString(context.getContentResolver(), settingName, value);
								}
							} catch (Exception e) {
							}
						}

						if ((flag & 0x10) > 0) {
							FileStore.writeValue(context, settingName, value);
						}

						if ((flag & 0x100) > 0) {
							SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
							editor.putString(settingName, value);
							// apply writes asynchronously; commit, used only below API 9, blocks.
							if (Build.VERSION.SDK_INT >= 9) {
								editor.apply();
							} else {
								editor.commit();
							}
						}
					}

				}
			}).start();
		} else {
			String value = ValueStore.getValue(uuid);
			if (!TextUtils.isEmpty(value)) {

				if ((flag & 0x1) > 0) {
					try {
						if (Build.VERSION.SDK_INT >= 23) {
							Settings.System.putString(context.getContentResolver(), settingName, value);
						} else {
							Settings.System.putString(context.getContentResolver(), settingName, value);
						}
					} catch (Exception e) {
					}
				}

				if ((flag & 0x10) > 0) {
					FileStore.writeValue(context, settingName, value);
				}

				if ((flag & 0x100) > 0) {
					SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
					editor.putString(settingName, value);
					if (Build.VERSION.SDK_INT >= 9) {
						editor.apply();
					} else {
						editor.commit();
					}
				}
			}
		}

	}

	public final void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public final void saveValue(String value) {
		// 0x10 | 0x100 is 0x110, and 0x110 & 0x1 is 0. So system settings are skipped while the
		// file and SharedPreferences are written.
		this.persist(value, 0x10 | 0x100);
	}

	private static final class SettingsHandler extends Handler {
		private final WeakReference<SettingsWriter> ref;

		SettingsHandler(Looper looper, SettingsWriter obj) {
			super(looper);
			this.ref = new WeakReference<SettingsWriter>(obj);
		}

		SettingsHandler(SettingsWriter obj) {
			this.ref = new WeakReference<SettingsWriter>(obj);
		}

		public final void handleMessage(Message msg) {
			// The weak reference lets the writer be collected. Messages with a null obj are
			// ignored, and msg.what serves as the flag.
			SettingsWriter svi = (SettingsWriter) this.ref.get();
			if (svi != null) {
				if (msg != null) {
					Object obj = msg.obj;
					if (obj != null) {
						svi.persist((String) msg.obj, msg.what);
					}
				}
			}
		}
	}
}
