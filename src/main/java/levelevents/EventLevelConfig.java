/*
 * Field-less EventBus message; receiving its type is the whole signal.
 */
package levelevents;

public class EventLevelConfig {
}
