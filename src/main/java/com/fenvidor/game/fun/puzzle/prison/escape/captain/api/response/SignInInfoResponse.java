/*
 * Sign-in info response type, declared with no fields or methods.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.api.response;

public class SignInInfoResponse {
}
