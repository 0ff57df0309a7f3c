package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenvidor.game.fun.puzzle.prison.escape.captain";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1950;
    public static final String VERSION_NAME = "1.9.5";
}
