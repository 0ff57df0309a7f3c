/*
 * An EventBus message with no fields; its type is the signal.
 */
package events;

public class EventUpdateRequest {
}
