package com.renvara.easyrelease;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renvara.easyrelease";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    @Deprecated
    public static final String PACKAGE_NAME = "com.renvara.easyrelease";
    public static final int VERSION_CODE = 141212;
    public static final String VERSION_NAME = "";
}
