/*
 * Declares a BaseCallback subtype that adds no methods, so it only marks types.
 */
package app.functional;

import base.BaseCallback;

public interface MarkerTaskB extends BaseCallback {
}
