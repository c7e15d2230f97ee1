/*
 * Checks SunTimesCalculator against expected local sunrise and sunset times in several zones,
 * within a two-minute tolerance, and checks that polar night and midnight sun give null for both
 * times. Inputs are built at local noon by noon(), and assertTime compares hours and minutes in
 * the given zone.
 */
package valvonia.suntracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class SunTimesCalculatorTest {

    /** Noon of the day in the zone, as the app's selected date carries a time of day. */
    private static Date noon(TimeZone zone, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.clear();
        // clear() zeroes the seconds and milliseconds, and month - 1 turns the human month into
        // Calendar's zero-based one, so noon(zone, 2024, 6, 21) is 21 June 12:00:00.000 in that
        // zone.
        calendar.set(year, month - 1, day, 12, 0);
        return calendar.getTime();
    }

    private static void assertTime(String expected, Date actual, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTime(actual);
        String[] parts = expected.split(":");
        int expectedMinutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        int actualMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Compares in minutes of the day with a tolerance of 2: "05:25" is 325, so any local time
        // from 05:23 to 05:27 passes.
        assertEquals(expected, expectedMinutes, actualMinutes, 2);
    }

    @Test
    public void knownPlacesMatchPublishedTimesOnBothSidesOfGreenwich() {
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        SunTimesCalculator june = new SunTimesCalculator(40.71, -74.01, noon(newYork, 2024, 6, 21), newYork);
        assertTime("05:25", june.getSunrise(), newYork);
        assertTime("20:31", june.getSunset(), newYork);

        // A positive offset with half an hour in it.
        TimeZone india = TimeZone.getTimeZone("Asia/Kolkata");
        SunTimesCalculator delhi = new SunTimesCalculator(28.61, 77.21, noon(india, 2024, 3, 20), india);
        assertTime("06:24", delhi.getSunrise(), india);
        assertTime("18:32", delhi.getSunset(), india);

        // Local midnight is still the day before in UTC; the local day is the one computed.
        Date midnight = new Date(noon(india, 2024, 3, 20).getTime() - 12 * 3600000L);
        SunTimesCalculator early = new SunTimesCalculator(28.61, 77.21, midnight, india);
        // The whole Date must match, so midnight and noon of the same local day give the identical
        // sunrise.
        assertEquals(delhi.getSunrise(), early.getSunrise());
    }

    @Test
    public void polarNightAndPolarDayHaveNoSunriseOrSunset() {
        TimeZone oslo = TimeZone.getTimeZone("Europe/Oslo");
        SunTimesCalculator night = new SunTimesCalculator(69.65, 18.96, noon(oslo, 2024, 12, 21), oslo);
        assertNull(night.getSunrise());
        assertNull(night.getSunset());

        SunTimesCalculator day = new SunTimesCalculator(69.65, 18.96, noon(oslo, 2024, 6, 21), oslo);
        // At the June solstice the same place has midnight sun, so there is no sunset or sunrise
        // either.
        assertNull(day.getSunrise());
        assertNull(day.getSunset());
    }
}
