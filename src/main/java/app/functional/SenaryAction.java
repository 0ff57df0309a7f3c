/*
 * Declares a BaseCallback that takes six objects and returns an object through call6.
 */
package app.functional;

import base.BaseCallback;

public interface SenaryAction extends BaseCallback {
    Object call6(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);
}
