package com.lorvivio.myparis;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
