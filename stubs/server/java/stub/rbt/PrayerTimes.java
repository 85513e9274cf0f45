/*
 * Stand-in for the prayer-time service of the operator's RBT platform (sendlocation.do): the five
 * prayer times of today at a place, from the sun's position (Umm al-Qura rules: Fajr at 18.5
 * degrees, Asr at shadow factor 1, Isha 90 minutes after Maghrib). Used by RbtServer.
 */
package stub.rbt;

import java.time.LocalDate;

final class PrayerTimes {

    private PrayerTimes() {
    }

    /** Fajr, Dhuhr, Asr, Maghrib, Isha as local hours, with the zone taken from the longitude. */
    static double[] compute(LocalDate date, double latitude, double longitude) {
        double zone = Math.round(longitude / 15);
        double d = date.toEpochDay() + 2440587.5 - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double decl = Math.asin(Math.sin(e) * Math.sin(l));
        double eqt = q / 15 - fix(ra);
        double dhuhr = fix(12 + zone - longitude / 15 - eqt);
        double lat = Math.toRadians(latitude);
        double asrAltitude = Math.atan(1 / (1 + Math.tan(Math.abs(lat - decl))));
        double fajr = dhuhr - hoursFromNoon(Math.toRadians(-18.5), lat, decl);
        double asr = dhuhr + hoursFromNoon(asrAltitude, lat, decl);
        double maghrib = dhuhr + hoursFromNoon(Math.toRadians(-0.833), lat, decl);
        return new double[] {fajr, dhuhr, asr, maghrib, maghrib + 1.5};
    }

    /** "HHMM", as the client's RBTPrayerTunzListAdapter reads it. */
    static String hhmm(double hours) {
        int minutes = (int) Math.round(fix(hours) * 60) % (24 * 60);
        return String.format("%02d%02d", minutes / 60, minutes % 60);
    }

    private static double hoursFromNoon(double altitude, double lat, double decl) {
        double cos = (Math.sin(altitude) - Math.sin(decl) * Math.sin(lat)) / (Math.cos(decl) * Math.cos(lat));
        return Math.toDegrees(Math.acos(cos)) / 15;
    }

    private static double fix(double hours) {
        hours = hours % 24;
        return hours < 0 ? hours + 24 : hours;
    }
}
