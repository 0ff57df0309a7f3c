/*
 * Holds two layout resource identifiers as public static mutable int fields.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class LayoutIds {

    public static int layoutIdA = 2131492921;
    public static int layoutIdB = 2131492999;
}
