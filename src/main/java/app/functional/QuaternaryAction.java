/*
 * Declares a BaseCallback that takes four objects and returns an object through call4.
 */
package app.functional;

import base.BaseCallback;

public interface QuaternaryAction extends BaseCallback {
    Object call4(Object arg1, Object arg2, Object arg3, Object arg4);
}
