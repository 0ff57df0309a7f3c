package reminder;

import schedule.SessionRecord;

/**
 * One reminder check: its quiet-day window, the three interval numbers of
 * UserNotificationManager.shouldShowNotification (0 keeps its 12 h fallback), and its outcome.
 */
public class NotificationRecord extends SessionRecord {

    private final int title;
    private final int body;
    private final int channel;

    public boolean shown;
    public boolean cancelled;

    public NotificationRecord(int windowStart, int windowEnd, int title, int body, int channel) {
        super(windowStart, windowEnd);
        this.title = title;
        this.body = body;
        this.channel = channel;
    }

    public int getTitle() {
        return title;
    }

    public int getBody() {
        return body;
    }

    public int getChannel() {
        return channel;
    }

    public void cancel() {
        cancelled = true;
    }

    public void markShown() {
        shown = true;
    }
}
