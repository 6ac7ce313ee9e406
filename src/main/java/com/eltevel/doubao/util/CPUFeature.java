/*
 * Reads CPU details by running cat on /proc/cpuinfo and on the cpu0 max-frequency sysfs file,
 * parses selected lines into fields, and exposes them through getters and a colon-joined summary.
 * The constructor does the cpuinfo read, so the parsed fields are set, or left at their defaults,
 * before any getter can be called. run is the one parser: it writes the instance fields and the
 * three public static flags, which all instances share. The frequency is not stored; it is read
 * again on each call.
 */
package com.eltevel.doubao.util;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CPUFeature {
	private static final String TAG = CPUFeature.class.getSimpleName();

	public final static int ANDROID_CPU_ARM_FEATURE_UNKNOWN = 0;

	public final static int ANDROID_CPU_ARM_FEATURE_VFP = 1;

	public final static int ANDROID_CPU_ARM_FEATURE_VFPv3D16 = 2;

	public final static int ANDROID_CPU_ARM_FEATURE_VFPv3 = 3;

	public final static String ANDROID_CPU_FAMILY_ARM = "arm";

	public final static String ANDROID_CPU_FAMILY_X86 = "x86";

	public final static String ANDROID_CPU_FAMILY_UNKNOWN = "unknown";

	// ARM fvp supported
	public static int ANDROID_CPU_FVP_SUPPROTED = 0;

	// ARM neon supported
	public static int ANDROID_CPU_NEON_SUPPORTED = 0;

	// extra informations
	public static String ANDROID_CPU_EXTRA = "";

	/**
	 * /proc/cpuinfo of android looks like this: Processor : ARMv7 Processor
	 * rev 1 (v7l) BogoMIPS : 716.80 Features : swp half thumb fastmult vfp
	 * edsp neon vfpv3 CPU implementer : 0x41 CPU architecture: 7 CPU variant :
	 * 0x3 CPU part : 0xc08 CPU revision : 1 Hardware : Qualcomm MSM8255T using
	 * N360 board
	 */
	private String mProcessor;

	/**
	 * Holds only the trimmed Processor, Features and CPU architecture lines joined with newlines,
	 * not the whole cpuinfo text; it becomes null if getCpuProcessor catches an IOException.
	 */
	private String mCpuInfo = "";

	private String mFetures;

	private String mImplementer;

	private String mArchitecture;

	private String mVariant;

	private String mPart;

	private String mRevision;

	/**
	 * Comes from the first character of the CPU architecture value only, and stays 0 when no such
	 * line is seen.
	 */
	private int mArchNumber = 0;

	/**
	 * Ends as one of the ANDROID_CPU_ARM_FEATURE_* codes, picked from the Features line.
	 */
	private int mVFPFeature = ANDROID_CPU_ARM_FEATURE_UNKNOWN;

	private String mCpuFamily = "unknown";

	public CPUFeature() {
		mCpuInfo = "";
		mCpuInfo = getCpuProcessor();
	}

	private String getCpuProcessor() {
		String retl_ = null;

		try {
			// The output is filtered and parsed line by line in run, which fills the fields as a
			// side effect.
			final String[] command_ = { "/system/bin/cat", "/proc/cpuinfo" };
			final String workDirectory_ = "/system/bin/";
			retl_ = run(command_, workDirectory_);
		} catch (final IOException ex_) {
			TudouLog.e(TAG, "IOException", ex_);
		}

		return retl_;
	}

	public String getCpuInfo() {
		if (mCpuInfo == "") {
			mCpuInfo = getCpuProcessor();
		}
		return mCpuInfo;
	}

	public String getCpuFamily() {
		return mCpuFamily;
	}

	public int getCpuFrequency() {
		int retl_ = 0;
		String[] command_ = { "/system/bin/cat",
				"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
		ProcessBuilder pb_ = new ProcessBuilder(command_);
		Process process_ = null;
		try {
			process_ = pb_.start();
			InputStreamReader ir_ = new InputStreamReader(
					process_.getInputStream());
			LineNumberReader input_ = new LineNumberReader(ir_);
			// The sysfs value is in kHz, so dividing by 1000 gives MHz: 1017600 becomes 1017.
			// Empty output makes readLine return null and parseInt throw, so the method logs and
			// returns 0.
			retl_ = Integer.parseInt(input_.readLine()) / 1000;
		} catch (IOException ex_) {
			TudouLog.e(TAG, "IOException", ex_);
		} catch (Exception ex_) {
			TudouLog.e(TAG, "Exception", ex_);
		} finally {
			if (process_ != null) {
				process_.destroy();
			}
		}
		return retl_;
	}

	public int getArchNumber() {
		return mArchNumber;
	}

	public int getVFPFeatures() {
		return mVFPFeature;
	}

	public int getFVPSupported() {
		return ANDROID_CPU_FVP_SUPPROTED;
	}

	public int getNeonSupprted() {
		return ANDROID_CPU_NEON_SUPPORTED;
	}

	public String getExtra() {
		return ANDROID_CPU_EXTRA;
	}

	public String getFeatures() {
		return mFetures;
	}

	public String getProcessor() {
		return mProcessor;
	}

	public String getImplementer() {
		return mImplementer;
	}

	public String getArchitecture() {
		return mArchitecture;
	}

	public String getVariant() {
		return mVariant;
	}

	public String getPat() {
		return mPart;
	}

	public String getRevision() {
		return mRevision;
	}

	/**
	 * Starts a new cat process for the frequency on each call; a typical result is
	 * "arm:7:1017:1:3:1:" when the extra text is empty.
	 */
	public String getUploadCPUInfo() {
		return getCpuFamily() + ":" + getArchNumber() + ":"
				+ getCpuFrequency() + ":" + getFVPSupported() + ":"
				+ getVFPFeatures() + ":" + getNeonSupprted() + ":"
				+ getExtra();
	}

	public String getCpuFamilyFull() {
		return getCpuFamily() + getArchNumber();
	}

	private synchronized String run(final String[] cmd,
			final String workDirectory) throws IOException {
		String cpuInfo_ = "";
		Process process = null;
		try {
			final ProcessBuilder pb = new ProcessBuilder(cmd);
			if (workDirectory != null) {
				pb.directory(new File(workDirectory));
			}
			// Merges stderr into the stream being read, so any error text from cat goes through
			// the same loop.
			pb.redirectErrorStream(true);
			process = pb.start();

			final InputStreamReader ir = new InputStreamReader(
					process.getInputStream());
			final LineNumberReader input = new LineNumberReader(ir);
			String str;
			while ((str = input.readLine()) != null) {
				// The per-line try lets one line that fails to parse be logged and skipped while
				// later lines are still read.
				try {
					// only "Processor", "Features" and "CPU architecture" lines are collected
					if ((str.contains("Processor") || str.contains("Features") || str
							.contains("CPU architecture"))) {
						cpuInfo_ += str.trim();
						cpuInfo_ += "\n";
						/* parsing for Architecture */
						if (str.contains("Processor")) {
							if (str.contains("ARM")) {
								mCpuFamily = ANDROID_CPU_FAMILY_ARM;
							} else {
								mCpuFamily = ANDROID_CPU_FAMILY_UNKNOWN;
							}
							// A line such as "Processor : ARMv7 Processor rev 1 (v7l)" contains
							// ARM, so the family is arm and mProcessor gets the trimmed text after
							// the first colon.
							mProcessor = str.substring(str.indexOf(":") + 1)
									.trim();
						}
						/* parsing for Architecture number */
						if (str.contains("CPU architecture")) {
							String architectureNumber_ = str.substring(
									str.indexOf(":") + 1).trim();
							// "7" gives 7; a value that starts with a letter makes parseInt throw,
							// the per-line catch logs it, and mArchNumber keeps its earlier value.
							mArchNumber = Integer.parseInt(architectureNumber_
									.substring(0, 1));
						}

						/* parsing for features */
						if (str.contains("Features")) {
							mFetures = str.substring(str.indexOf(":") + 1);
							mFetures = mFetures.trim();
							// The tests run in order and the last match wins: "swp half thumb
							// fastmult vfp edsp neon vfpv3" gives VFP, then VFPv3 (3), and sets
							// NEON to 1. A line with vfpv3d16 ends at VFPv3D16 (2), because
							// vfpv3d16 also contains vfpv3 and its test runs last.
							if (str.contains("vfp")) {
								mVFPFeature = ANDROID_CPU_ARM_FEATURE_VFP;

								ANDROID_CPU_FVP_SUPPROTED = 1;
							}

							if ((str.contains("vfpv3")) || str.contains("neon")) {
								mVFPFeature = ANDROID_CPU_ARM_FEATURE_VFPv3;

								ANDROID_CPU_FVP_SUPPROTED = 1;
							}
							if (str.contains("neon")) {
								ANDROID_CPU_NEON_SUPPORTED = 1;
							}
							if (str.contains("vfpv3d16")) {
								mVFPFeature = ANDROID_CPU_ARM_FEATURE_VFPv3D16;

								ANDROID_CPU_FVP_SUPPROTED = 1;
							}

						}
					}

					/* parsing other informations */
					if (str.contains("implementer")) {
						// These lowercase tests run on every output line, not just the three
						// collected kinds, and they also match the "CPU implementer", "CPU
						// variant", "CPU part" and "CPU revision" keys.
						mImplementer = str.substring(str.indexOf(":") + 1);
					}
					if (str.contains("architecture")) {
						// The value is not trimmed, so "CPU architecture: 7" sets mArchitecture to
						// " 7" with its leading space.
						mArchitecture = str.substring(str.indexOf(":") + 1);
					}
					if (str.contains("variant")) {
						mVariant = str.substring(str.indexOf(":") + 1);
					}
					if (str.contains("part")) {
						mPart = str.substring(str.indexOf(":") + 1);
					}
					if (str.contains("revision")) {
						mRevision = str.substring(str.indexOf(":") + 1);
					}

				} catch (final Exception ex_) {
					TudouLog.e(TAG, "Exception", ex_);
				}

			}

			ir.close();
		} catch (final Exception ex_) {
			TudouLog.e(TAG, "Exception", ex_);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return cpuInfo_;
	}
}
