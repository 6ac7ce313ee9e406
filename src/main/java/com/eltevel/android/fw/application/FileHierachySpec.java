package com.eltevel.android.fw.application;

/**
 * where the app keeps its files: the external dir, the cache dir, and the log dir under the external dir
 */
public class FileHierachySpec {
    private static FileHierachySpec sInstance;

    private String mExtDirPath;
    private String mExtCacheDirPath;

    public static synchronized FileHierachySpec getInstance() {
        if (sInstance == null) {
            sInstance = new FileHierachySpec();
        }
        return sInstance;
    }

    public void setExtDirPath(String extDirPath) {
        mExtDirPath = extDirPath;
    }

    public void setExtCacheDirPath(String extCacheDirPath) {
        mExtCacheDirPath = extCacheDirPath;
    }

    public String getExtLogDirPath() {
        return mExtDirPath + "/log";
    }
}
