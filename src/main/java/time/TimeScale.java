/*
 * Maps each unit to its java.util.concurrent TimeUnit. Units are declared smallest first, so
 * ordinal order matches unit size. ServiceHelpers.convertUnit converts through these.
 */
package time;

import java.util.concurrent.TimeUnit;

/**
 * Duration units from the smallest to the largest, each with its TimeUnit.
 */
public enum TimeScale {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MICROSECONDS(TimeUnit.MICROSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    public final TimeUnit timeUnit;

    TimeScale(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
