/*
 * Holds string resource identifiers as public static mutable int fields. Most are numbered title
 * and content sets for several notification kinds, plus a few entries named by letter.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

public abstract class StringIds {

    public static int stringIdA = 2131820576;
    /**
     * Six content ids with consecutive values, followed directly by the six matching titles.
     */
    public static int answerNotifyContent1 = 2131820578;
    public static int answerNotifyContent2 = 2131820579;
    public static int answerNotifyContent3 = 2131820580;
    public static int answerNotifyContent4 = 2131820581;
    public static int answerNotifyContent5 = 2131820582;
    public static int answerNotifyContent6 = 2131820583;
    public static int answerNotifyTitle1 = 2131820584;
    public static int answerNotifyTitle2 = 2131820585;
    public static int answerNotifyTitle3 = 2131820586;
    public static int answerNotifyTitle4 = 2131820587;
    public static int answerNotifyTitle5 = 2131820588;
    public static int answerNotifyTitle6 = 2131820589;
    public static int stringIdN = 2131820590;
    public static int stringIdO = 2131820665;
    /**
     * Wakeup contents and titles also run consecutively, six of each, with contents first.
     */
    public static int notifyWakeupContent1 = 2131820790;
    public static int notifyWakeupContent2 = 2131820791;
    public static int notifyWakeupContent3 = 2131820792;
    public static int notifyWakeupContent4 = 2131820793;
    public static int notifyWakeupContent5 = 2131820794;
    public static int notifyWakeupContent6 = 2131820795;
    public static int notifyWakeupTitle1 = 2131820796;
    public static int notifyWakeupTitle2 = 2131820797;
    public static int notifyWakeupTitle3 = 2131820798;
    public static int notifyWakeupTitle4 = 2131820799;
    public static int notifyWakeupTitle5 = 2131820800;

    public static int notifyWakeupTitle6 = 2131820801;
    public static int stringIdUpperB = 2131820831;
    public static int stringIdUpperC = 2131820834;
    public static int stringIdUpperD = 2131820835;
    /**
     * Four unlock-tool contents, then four titles, all consecutive.
     */
    public static int unlockToolNotifyContent1 = 2131820837;
    public static int unlockToolNotifyContent2 = 2131820838;
    public static int unlockToolNotifyContent3 = 2131820839;
    public static int unlockToolNotifyContent4 = 2131820840;
    public static int unlockToolNotifyTitle1 = 2131820841;
    public static int unlockToolNotifyTitle2 = 2131820842;
    public static int unlockToolNotifyTitle3 = 2131820843;
    public static int unlockToolNotifyTitle4 = 2131820844;

    /**
     * The success and failure message ids are adjacent values.
     */
    public static int loginSuccessMessage = 2131820848;
    public static int loginFailedMessage = 2131820849;
}
