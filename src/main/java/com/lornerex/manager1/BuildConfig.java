package com.lornerex.manager1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
