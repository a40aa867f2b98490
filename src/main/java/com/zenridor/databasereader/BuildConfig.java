package com.zenridor.databasereader;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.zenridor.databasereader";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "2.4";

    public static final int VERSION_CODE = 24;
}
