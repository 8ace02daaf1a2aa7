package com.game.hytc.dthtd.baidu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
