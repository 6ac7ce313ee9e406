/*
 * Sets up the application process before any screen runs. onCreate fixes the order: the file
 * layout first, because logging writes under the log directory it defines. Then the image caches,
 * Flurry, the source settings from string resources, the scheduler, ambassador and task factories,
 * and the network service. Build mode comes from the static sMode, which selects the Flurry keys,
 * whether logging is on and whether the source type is checked. closeApplication stops the service
 * that onCreate started.
 */
package com.eltevel.doubao;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.os.Process;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.R;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.android.fw.compatibility.HttpCacheV14_4_0;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.ITudouSchedule;
import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.impl.DefaultAmbassador;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.Scheduler;
import com.eltevel.doubao.model.task.DBTaskFactory;
import com.eltevel.doubao.network.NetWorkService;
import com.eltevel.doubao.util.CPUFeature;
import com.eltevel.doubao.util.LruImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

public class DouBaoApplication extends App {
	private static final String TAG = DouBaoApplication.class.getSimpleName();
	/**
	 * Filled from the app name resource in onCreate, so it stays empty until then.
	 */
	public static String SOURCE_NAME = "";

	public static String SOURCE_TYPE = "superalbum";
	public static String SOURCE_ID;
	public static int VIDEO_TYPE = -1;

	public static final String SOURCE_TYPE_ALBUM = "album";
	public static final String SOURCE_TYPE_SUPER_ALBUM = "superalbum";

	public static final String SOURCE_TYPE_PLAYLIST = "playlist";
	public static final String SOURCE_TYPE_SUPER_PLAYLIST = "superplaylist";

	public static final int VIDEO_TYPE_TV = 1;
	public static final int VIDEO_TYPE_ENT = 2;
	public static final int VIDEO_TYPE_UGC = 3;

	public static final int MODE_RELEASE = 1;
	public static final int MODE_DEBUG = 2;
	public static final int MODE_TEST = 3;
	public static final int MODE_MONKEY = 4;

	/**
	 * Read by isReleaseMode, isMonkeyMode, initFlurry and initLog, so these agree on the same
	 * mode.
	 */
	protected static int sMode = MODE_RELEASE;

	/**
	 * True only when CPUFeature reports exactly 1.
	 */
	public static boolean USE_SELF_PLAYER;

	public static final String PKG_ID = "";
	public static final String PKG_NAME = "com.eltevel.doubao";

	private static final String ROOT_LOG_TAG = "doubao";
	protected FileHierachySpec mSpec;

	@Override
	public void onCreate() {
		super.onCreate();

		initFileHierachy();

		initLog();

		SOURCE_NAME = getString(R.string.conf_app_name);

		// Both caches get the same byte size from getLruSize.
		LruImageCache.getInstance(getLruSize());
		ImageWorkWrapper.getInstance(this, getLruSize(), R.drawable.video_thumbnail_play);

		initFlurry();
		parseAppType();

		initSchduleFactory();

		initAmbassadorFactory();

		initTaskFactory();

		initPref();

		Intent intent = new Intent(getApplicationContext(), NetWorkService.class);
		startService(intent);

		// the own player needs NEON support
		USE_SELF_PLAYER = (new CPUFeature().getNeonSupprted() == 1);
	}

	protected void initFlurry() {
		// Each mode picks a key, and a mode value outside the four constants throws. In release
		// mode, a package name different from PKG_NAME switches to the alternative release key.
		if (MODE_RELEASE == sMode) {
			FlurryUtil.KEY = "YOUR_FLURRY_RELEASE_KEY";
			String pkg = getPackageName();
			if (!PKG_NAME.equals(pkg)) {
				FlurryUtil.KEY = "YOUR_FLURRY_ALT_RELEASE_KEY";
			}
		} else if (MODE_TEST == sMode) {
			FlurryUtil.KEY = "YOUR_FLURRY_TEST_KEY";
		} else if (MODE_DEBUG == sMode || MODE_MONKEY == sMode) {
			FlurryUtil.KEY = "YOUR_FLURRY_DEBUG_KEY";
		} else {
			throw new IllegalStateException("invalid mode: " + sMode);
		}

		FlurryAgent.setReportLocation(true);
		if (MODE_RELEASE == sMode) {
			// Two minutes, that is 2 * 60 * 1000 = 120000 ms, set only in release mode together
			// with the other release-only Flurry settings.
			FlurryUtil.SESSION_CONTINUS_THRESHOLD = 2 * 60 * 1000;
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.setUseHttps(true);
			FlurryAgent.setCaptureUncaughtExceptions(true);
		}
	}

	protected void initPref() {
	}

	private void parseAppType() {
		SOURCE_TYPE = getString(R.string.conf_source_type);
		SOURCE_ID = getString(R.string.conf_source_id);
		// for debug version
		if (!isReleaseMode() && !SOURCE_TYPE_PLAYLIST.equals(SOURCE_TYPE) && !SOURCE_TYPE_SUPER_ALBUM.equals(SOURCE_TYPE) && !SOURCE_TYPE_ALBUM.equals(SOURCE_TYPE)) {
			throw new IllegalArgumentException("unKnown source type: " + SOURCE_TYPE);
		}
		TudouLog.d(TAG, "sourcType: " + SOURCE_TYPE + "\tsourceId: " + SOURCE_ID);
	}

	protected void initSchduleFactory() {
		TudouScheduleFacotry.ITudouScheduleFactory factory = new TudouScheduleFacotry.ITudouScheduleFactory() {

			@Override
			public ITudouSchedule create() {
				// Each create call returns the same Scheduler singleton instead of a new object.
				return Scheduler.getInstance();
			}
		};

		TudouScheduleFacotry.getInstance().setTudouScheduleFactory(factory);
	}

	private void debugVMProperty() {
		Properties props = System.getProperties();
		TudouLog.d(TAG, "Property: " + props);
	}

	@TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void initHttpCache() {
		long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
		HttpCacheV14_4_0.enableHttpResponseCache(getCacheDir(), httpCacheSize);
	}

	private void NPE() {
		String s = null;
		if (s.length() > 0) {

		}
	}

	protected void initThreadHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				TudouLog.e(TAG, "UncaughtException", ex);
				// Removes any earlier crash.txt, so the file holds only the latest trace, then
				// ends the process.
				File crash = new File(FileHierachySpec.getInstance().getExtLogDirPath() + "/crash.txt");
				PrintStream err = null;
				try {
					if (!crash.exists()) {
						crash.createNewFile();
					} else {
						crash.delete();
						crash.createNewFile();
					}
					err = new PrintStream(crash);
				} catch (FileNotFoundException e) {
					TudouLog.e(TAG, "FileNotFoundException", e);
				} catch (IOException e) {
					TudouLog.e(TAG, "IOException", e);
				}
				ex.printStackTrace(err);
				TudouLog.d(TAG, "kill myself");
				Process.killProcess(Process.myPid());
			}
		});
	}

	@Override
	public String getLogTag() {
		return ROOT_LOG_TAG;
	}

	protected void initTaskFactory() {
		DBTaskFactory factory = new DBTaskFactory();
		TaskFactory.getInstance().setFactory(factory);
	}

	protected void initAmbassadorFactory() {
		AmbassadorFactory.IAmbassadorFactory factory = new AmbassadorFactory.IAmbassadorFactory() {
			@Override
			public IAmbassador createAmbassador(final AmbassadorFactory.Policy policy) {
				// The policy argument is not read, and every call builds a new DefaultAmbassador.
				return new DefaultAmbassador();
			}
		};
		AmbassadorFactory.getInstance().setFactory(factory);
	}

	protected int getLruSize() {
		Resources r = getResources();
		int totalMemory = r.getInteger(R.integer.lib_app_memory);
		float ratio = 0.1f;
		// The cast truncates before the scale to bytes. For example, 64 gives 6.4, then 6, then 6
		// * 1048576 = 6291456 bytes, while any value below 10 gives 0.
		int imageCacheSize = (int) (ratio * totalMemory);
		int M = 1024 * 1024;
		return imageCacheSize * M;
	}

	protected void initFileHierachy() {
		// The base directory sits on external storage, but the image cache path set below is under
		// the app's internal cache directory.
		String extDirPath = Environment.getExternalStorageDirectory() + "/tudou/android/doubao";
		mSpec = FileHierachySpec.getInstance();
		mSpec.setExtDirPath(extDirPath);

		String extCacheDirPath = getCacheDir().toString() + "/image";
		mSpec.setExtCacheDirPath(extCacheDirPath);
	}

	protected void initLog() {
		if (!isReleaseMode()) {
			TudouLog.setLog(true);
			TudouLog.setLog2File(true);
			TudouLog.setRootTag(ROOT_LOG_TAG);
			// Needs mSpec, so initFileHierachy must run first.
			TudouLog.init(mSpec.getExtLogDirPath(), "log");
			TudouLog.i(TAG, "Hi, world.");
		} else {
			TudouLog.setLog(false);
		}
	}

	@Override
	public final boolean isReleaseMode() {
		return MODE_RELEASE == sMode;
	}

	@Override
	public final boolean isMonkeyMode() {
		return MODE_MONKEY == sMode;
	}

	@Override
	public void closeApplication() {
		// Stops the NetWorkService started in onCreate before the base class closes the
		// application.
		Intent intent = new Intent(getApplicationContext(), NetWorkService.class);
		stopService(intent);
		super.closeApplication();
		TudouLog.e(TAG, "bye bye, world.");
	}
}
