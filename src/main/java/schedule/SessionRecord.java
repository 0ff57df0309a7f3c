/*
 * Holds two day-of-week bounds, fixed at construction.
 */
package schedule;

/**
 * The quiet days of a check: day-of-week indexes, start included and end excluded.
 */
public class SessionRecord {

    /**
     * Start 1 and end 3 cover days 1 and 2; equal bounds cover no day.
     */
    private final int windowStart;
    private final int windowEnd;

    public SessionRecord(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public int getWindowStart() {
        return windowStart;
    }

    public int getWindowEnd() {
        return windowEnd;
    }
}
