/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * that was there before. On a crash it reports the throwable through InfocManager, logs its
 * message, waits two seconds, and then hands the same thread and throwable to the saved handler if
 * there was one. getInstance lazily creates one shared instance with double-checked locking, and
 * nothing is caught until install is called.
 */
package com.drarivik.common.crash;

import com.drarivik.common.log.Logger;
import com.drarivik.common.kinfoc.InfocManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	protected static boolean installed = false;
	protected static volatile CrashHandler instance = null;

	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	protected Thread.UncaughtExceptionHandler defaultHandler = null;

	public void install() {
		// 重复安装,
		if (installed) {
			return;
		}
		// The flag is set before the try, so if replacing the default handler throws, later
		// install calls still return at once and never retry.
		installed = true;

		try {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}

	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		InfocManager.getInstance().reportCrash(e);
		
		Logger.error("CrashLog", "" + e.getMessage());
		try {
			// The two-second pause delays the hand-off to the saved handler; if the thread is
			// interrupted, the wait just ends early and the hand-off still happens.
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}

}
