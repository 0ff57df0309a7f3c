/*
 * Adds a level bound, two hour counts and two outcome flags to the quiet-day window of
 * SessionRecord.
 */
package reminder;

import schedule.SessionRecord;

/**
 * One reminder check: its quiet-day window, the three interval numbers of
 * UserNotificationManager.shouldShowNotification (0 keeps its 12 h fallback), and its outcome.
 */
public class NotificationRecord extends SessionRecord {

    private final int levelBound;
    private final int hoursBefore;
    private final int hoursAfter;

    /**
     * Public flags set by whoever handles the check; cancel and markShown only ever set them to
     * true.
     */
    public boolean shown;
    public boolean cancelled;

    /**
     * The three numbers are fixed at construction; SyncService passes all zeros.
     */
    public NotificationRecord(int windowStart, int windowEnd, int levelBound, int hoursBefore, int hoursAfter) {
        super(windowStart, windowEnd);
        this.levelBound = levelBound;
        this.hoursBefore = hoursBefore;
        this.hoursAfter = hoursAfter;
    }

    public int getLevelBound() {
        return levelBound;
    }

    public int getHoursBefore() {
        return hoursBefore;
    }

    public int getHoursAfter() {
        return hoursAfter;
    }

    public void cancel() {
        cancelled = true;
    }

    public void markShown() {
        shown = true;
    }
}
