/*
 * Replaces the process-wide uncaught exception handler with a singleton that writes a crash report
 * before passing the exception on. init remembers the previous default handler and installs this
 * one. On a crash, uncaughtException gathers the app version, the session's account name, the
 * Android release and every Build field into deviceInfo. saveCrashLog then writes those pairs and
 * the stack traces. Afterwards the previous handler, if any, still receives the exception.
 */
package com.veldafen.random.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created by the first getInstance call; later calls return it and ignore their context.
	 */
	private static CrashHandler instance = null;
	private SessionManager userSession = null;
	/**
	 * A HashMap, so the key=value lines appear in no fixed order.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler(Context context) {
		this.context = context;
		userSession = SessionManager.getInstance(context);
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}

		return instance;
	}

	private boolean saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// device info and version
		Iterator<Entry<String, String>> entries = deviceInfo.entrySet().iterator();
		while (entries.hasNext()) {
			Entry<String, String> kv = entries.next();
			String key = kv.getKey();
			String value = kv.getValue();
			sb.append(key + "=" + value + "\n");
		}
		// details
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is also printed with its own trace after the top-level one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		try {
			long timestamp = System.currentTimeMillis();
			// The dump time is stored even when no file gets written.
			userSession.setDumpTime(timestamp);
			// Without mounted external storage nothing is written, yet the method still returns
			// true; false comes only from an exception.
			if (Utility.isExternalStorageMounted()) {
				String filename = "photo_dump.txt";
				String path = Utility.getFilePath(filename,
						Utility.ensureDirs());
				// Overwrites the previous dump file, so only the latest crash is kept.
				FileOutputStream fos = new FileOutputStream(path);
				fos.write(sb.toString().getBytes());
				fos.close();
			}

			return true;
		} catch (Exception e) {
			Log.e("CunnarExceptionHandler",
					"an error occured while writing file...", e);
		}

		return false;
	}

	public final void init(Context ctx) {
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The saved handler is the one that uncaughtException forwards to after reporting.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null" : pi.versionName;
					String versionCode = pi.versionCode + "";
					deviceInfo.put("VERSION_NAME", versionName);
					deviceInfo.put("VERSION_CODE", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("CunnarExceptionHandler", "an error occured when collect package info", e);
			}
			if (userSession.getAccount() != null) {
				String username = userSession.getAccount().account;
				deviceInfo.put("USER_NAME", username);
			}
			deviceInfo.put("ANDROID_VERSION", Build.VERSION.RELEASE);
			Field[] fields = Build.class.getDeclaredFields();
			// A field whose value is null throws on toString; the exception is logged and that
			// field is skipped.
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get(null).toString());
				} catch (Exception e) {
					Log.e("CunnarExceptionHandler",
							"an error occured when collect crash info", e);
				}
			}
			this.saveCrashLog(ex);
		}
		// Forwarding after the report lets the previous handler still act on the exception.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
