package com.eltevel.doubao;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
