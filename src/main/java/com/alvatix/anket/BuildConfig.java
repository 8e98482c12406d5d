package com.alvatix.anket;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
