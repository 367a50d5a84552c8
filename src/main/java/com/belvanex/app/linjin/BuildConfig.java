package com.belvanex.app.linjin;

public final class BuildConfig {
    public final static boolean DEBUG = true;

}
