/*
 * Turns a time in milliseconds into a 0-based day-of-week index in the default time zone.
 */
package deviceutil;

import java.util.Calendar;

public class TimeUtils {

    /**
     * The day of the week of a time: 0 for Sunday to 6 for Saturday.
     */
    public static int toDayIndex(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so Wednesday, which is 4, gives 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
