/*
 * Holds one menu resource identifier as a public static mutable int field.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class MenuIds {

    public static int menuIdA = 2131755012;
}
