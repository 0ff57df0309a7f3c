/*
 * Carries one NotificationRecord, so the subscriber can read its settings and mark it shown or
 * cancelled.
 */
package events;

import reminder.NotificationRecord;

/**
 * Posted by each run of the sync job; MyApplication decides on the reminder notification.
 */
public class EventPurchaseLoaded {

    public NotificationRecord record;

    public EventPurchaseLoaded(NotificationRecord record) {
        this.record = record;
    }
}
