package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class StringIds {

    public static int stringIdA = 2131820576;
    public static int stringIdB = 2131820578;
    public static int stringIdC = 2131820579;
    public static int stringIdD = 2131820580;
    public static int stringIdE = 2131820581;
    public static int stringIdF = 2131820582;
    public static int stringIdG = 2131820583;
    public static int stringIdH = 2131820584;
    public static int stringIdI = 2131820585;
    public static int stringIdJ = 2131820586;
    public static int stringIdK = 2131820587;
    public static int stringIdL = 2131820588;
    public static int stringIdM = 2131820589;
    public static int stringIdN = 2131820590;
    public static int stringIdO = 2131820665;
    public static int stringIdP = 2131820790;
    public static int stringIdQ = 2131820791;
    public static int stringIdR = 2131820792;
    public static int stringIdS = 2131820793;
    public static int stringIdT = 2131820794;
    public static int stringIdU = 2131820795;
    public static int stringIdV = 2131820796;
    public static int stringIdW = 2131820797;
    public static int stringIdX = 2131820798;
    public static int stringIdY = 2131820799;
    public static int stringIdZ = 2131820800;

    public static int stringIdUpperA = 2131820801;
    public static int stringIdUpperB = 2131820831;
    public static int stringIdUpperC = 2131820834;
    public static int stringIdUpperD = 2131820835;
    public static int stringIdUpperE = 2131820837;
    public static int stringIdUpperF = 2131820838;
    public static int stringIdUpperG = 2131820839;
    public static int stringIdUpperH = 2131820840;
    public static int stringIdUpperI = 2131820841;
    public static int stringIdUpperJ = 2131820842;
    public static int stringIdUpperK = 2131820843;
    public static int stringIdUpperL = 2131820844;

    public static int loginSuccessMessage = 2131820848;
    public static int loginFailedMessage = 2131820849;
}
