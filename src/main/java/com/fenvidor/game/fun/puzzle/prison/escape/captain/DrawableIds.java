package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class DrawableIds {

    public static int drawableIdA = 2131230920;

    public static int drawableIdB = 2131231005;
    public static int drawableIdC = 2131231006;
    public static int drawableIdD = 2131231007;
    public static int drawableIdE = 2131231008;
    public static int drawableIdF = 2131231009;
    public static int drawableIdG = 2131231010;
}
