/*
 * Holds eleven view identifiers as public static mutable int fields, named by letter only. The
 * values rise with the letter, so the list is sorted.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class ViewIds {

    public static int viewIdA = 2131296376;
    public static int viewIdB = 2131296453;
    public static int viewIdC = 2131296455;
    public static int viewIdD = 2131296456;
    public static int viewIdE = 2131296480;
    public static int viewIdF = 2131296514;
    public static int viewIdG = 2131296633;
    public static int viewIdH = 2131296634;
    public static int viewIdI = 2131296685;
    public static int viewIdJ = 2131296760;
    public static int viewIdK = 2131296772;
}
