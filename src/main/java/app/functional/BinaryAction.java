/*
 * Declares a BaseCallback that takes two objects and returns an object.
 */
package app.functional;

import base.BaseCallback;

public interface BinaryAction extends BaseCallback {
    Object invoke(Object arg1, Object arg2);
}
