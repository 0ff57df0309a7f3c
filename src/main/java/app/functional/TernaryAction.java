/*
 * Declares a BaseCallback that takes three objects and returns an object.
 */
package app.functional;

import base.BaseCallback;

public interface TernaryAction extends BaseCallback {
    Object invoke(Object arg1, Object arg2, Object arg3);
}
