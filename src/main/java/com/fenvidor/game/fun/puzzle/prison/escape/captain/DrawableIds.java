/*
 * Holds drawable resource identifiers as public static int fields that are not final, so any class
 * can read them and code could also reassign them.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class DrawableIds {

    public static int icSbarNotification = 2131230920;

    /**
     * The six nt entries take consecutive values, so they form one contiguous block.
     */
    public static int ntHammer = 2131231005;
    public static int ntHorn = 2131231006;
    public static int ntPoster = 2131231007;
    public static int ntSpoon = 2131231008;
    public static int ntStickman = 2131231009;
    public static int ntWine = 2131231010;
}
