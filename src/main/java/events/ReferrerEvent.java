/*
 * Field-less event that ReferrerSender posts once its send call returns.
 */
package events;

public class ReferrerEvent {
}
