/*
 * Declares no members, so it holds neither state nor behaviour.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.api;

public class ApiServiceUtil {
}
