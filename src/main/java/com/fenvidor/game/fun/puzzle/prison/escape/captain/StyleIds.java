/*
 * Holds one resource identifier, named for remote config defaults, as a mutable static int.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class StyleIds {

    public static int remoteConfigDefaults = 2132017156;
}
