/*
 * Declares an abstract class that implements LifecycleContract and adds no members.
 */
package androidx.lifecycle;

import support.LifecycleContract;

public abstract class i_2 implements LifecycleContract {
}
