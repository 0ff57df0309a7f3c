/*
 * Declares a BaseCallback that takes one object and returns an object.
 */
package app.functional;

import base.BaseCallback;

public interface UnaryAction extends BaseCallback {
    Object invoke(Object arg1);
}
