package com.dornedor.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dornedor.app";
    public static final String BUILD_TYPE = "debug";
    public static final String FIREBASE_RTDB_URL = "https://app-database.example";
    public static final String SUPABASE_URL = "https://edge.dornedor.example";
    public static final int VERSION_CODE = 67;
    public static final String VERSION_NAME = "1.2.22";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
