package com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics;

/**
 * Holds a test id, a group name and an integer realTime value as public fields set by the
 * constructor.
 */
public class UserGroupInfo {

    public String testId;
    public String group;
    public int realTime;

    public UserGroupInfo(String testId, String group, int realTime) {
        this.testId = testId;
        this.group = group;
        this.realTime = realTime;
    }
}
