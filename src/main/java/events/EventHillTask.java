/*
 * EventBus message whose reloadLevel flag is false unless the sender sets it.
 */
package events;

public class EventHillTask {

    public boolean reloadLevel;
}
