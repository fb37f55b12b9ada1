package com.lorvatia.net.tupperware;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
