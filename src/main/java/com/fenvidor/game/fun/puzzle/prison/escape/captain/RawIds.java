/*
 * Holds one raw resource identifier as a public static mutable int field.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class RawIds {

    public static int icLauncher = 2131623938;
}
