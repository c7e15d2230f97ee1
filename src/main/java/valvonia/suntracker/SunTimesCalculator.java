package valvonia.suntracker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *	Calculates the sunrise and sunset times for a given latitude, longitude,
 *	date and time zone.
 */
public class SunTimesCalculator {

	/** The latitude, in degrees, positive at north. */
	private double latitude;
	/** The longitude, in degrees, positive in the east. */
	private double longitude;
	/** The UTC offset in hours. */
	private double utcOffsetHours;
	/** The date to calculate the sunrise and sunset for. */
	private Date date;

	/** Days since J2000, advanced while calculating. */
	private double daysSinceJ2000;
	/** Julian centuries since J2000, plus one. */
	private double julianCenturiesSince1900;

	private double sinLatitude;
	private double cosLatitude;
	/** Sun's right ascension at the start and the end of the day. */
	private double raStart = 0;
	private double raEnd = 0;
	/** Sun's declination at the start and the end of the day. */
	private double decStart = 0;
	private double decEnd = 0;
	/** Zenith distance of the sun at sunrise and sunset, in radians. */
	private double zenith;

	private double raDiff;
	private double decDiff;
	private double r12;
	private double d12;
	private double a2;
	private double a1;
	private double ra1;

	private SimpleDateFormat dateTimeFormat;

	private SimpleDateFormat yearFormat;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dayFormat;

	/** The year to calculate sunrise and sunset times. */
	private int year;
	/** The month to calculate sunrise and sunset times. */
	private int month;
	private int day;
	private int index;
	private int dayNumber;
	private int sign;

	/** The sunrise date in the desired time zone. */
	private Date sunriseDate;
	/** The sunset date in the desired time zone. */
	private Date sunsetDate;

	/** Is there a sunrise today, at this position. */
	private boolean hasSunrise = false;
	/** Is there a sunset today, at this position. */
	private boolean hasSunset = false;

	private boolean polarDay = false;
	private boolean polarNight = false;
	private boolean overlap = false;
	private boolean sunriseFound = false;
	private boolean sunsetFound = false;
	/** A gregorian calendar, as opposed to a julian calendar. */
	private boolean afterGregorianStart = false;

	/** The UTC offset as a negated fraction of a day. */
	private double dayFraction;
	private double julianDay;
	private double hourFraction;
	private double monthOffset;
	private double gregorianCorrection;
	private double sunSiderealTime;
	private double sidereal;
	private double hour;
	private double meanLongitude;
	private double mrh;
	private double msh;
	private double mlh;
	private double rightAscension;
	private double sslh;

	private double sslm;
	private double mlm;
	private double msm;
	private double mrm;
	/** Sidereal angle covered in one hour, in radians. */
	private double hourStep;
	private double altitudeStart;
	private double altitudeEnd;
	private double dri;
	private double rsa;
	private double altitudeMid;



	/**
	 * 99 is never a valid hour or minute. It remains when no crossing of that kind is found.
	 */
	private double sunriseHour = 99;
	private double sunsetHour = 99;
	private double sunriseMinute = 99;
	private double sunsetMinute = 99;


	/** The given time zone, used to read the year, month and day of the date. */
	private TimeZone timeZone;



	/**
	 *	Creates a new sunrise/sunset calculator with the given latitude and longitude.
	 *	@param	aLatitude The latitude of the object, in degrees.
	 *	@param	aLongitude The longitude of the object, in degrees.
	 *	@param	aDate the date to calculate sunrise and sunset for.
	 *	@param	aTimeZone the time zone whose offset is applied.
	 */
	public SunTimesCalculator(double aLatitude, double aLongitude, Date aDate, TimeZone aTimeZone)
	{
		// getOffset returns milliseconds, including daylight saving at that instant: -18000000
		// gives -5.0 hours and 19800000 gives 5.5.
		double utcOffsetHours = aTimeZone.getOffset(aDate.getTime())*1.0/3600000;

		latitude = aLatitude;
		longitude = aLongitude;
		date = aDate;
		timeZone = aTimeZone;
		dayFraction = utcOffsetHours;
		this.utcOffsetHours = utcOffsetHours;



		// Everything is computed eagerly here. The getters only return stored fields.
		calculate();
	}

	/**
	 *	Calculates the time of sunrise and sunset.
	 */
	private void calculate()
	{
		try	{
			// get the year, the month and the day from the given date
			yearFormat = new SimpleDateFormat("yyyy");
			yearFormat.setLenient(false);
			// Year, month and day are read in the given time zone, so they follow its calendar
			// day of the given instant. "M" yields 1 to 12.
			yearFormat.setTimeZone(timeZone);
			monthFormat = new SimpleDateFormat("M");
			monthFormat.setLenient(false);
			monthFormat.setTimeZone(timeZone);
			dayFormat = new SimpleDateFormat("d");
			dayFormat.setLenient(false);
			dayFormat.setTimeZone(timeZone);
			year = Integer.parseInt(yearFormat.format(date));
			month = Integer.parseInt(monthFormat.format(date));
			day = Integer.parseInt(dayFormat.format(date));


			// Turns hours into a negated fraction of a day: an offset of -5 hours gives +0.2083.
			dayFraction = dayFraction / 24;
			dayFraction = -dayFraction;



			// Longitude becomes a fraction of a full turn: 90 degrees gives 0.25.
			longitude = longitude / 360;


			// The Gregorian correction below is applied only for years from 1583 on.
			if ((year >= 1583)) afterGregorianStart = true;

			julianDay = -Math.floor(7 * (Math.floor((month +9) / 12.0) + year)/4) + Math.floor(275 * month / 9.0) +
								day + 1721027 + year * 367;

			if(afterGregorianStart) {
				if (month - 9 < 0)
					sign = -1;
				else
					sign = 1;

				monthOffset = Math.abs(month - 9);

				gregorianCorrection = Math.floor(year + sign*Math.floor(monthOffset / 7));

				gregorianCorrection = -Math.floor((Math.floor(gregorianCorrection / 100) + 1) * 0.75);

				julianDay = julianDay + gregorianCorrection + 2;
			}

			dayNumber = (int)julianDay - 1;

			daysSinceJ2000 = dayNumber - 2451545.0 + 0.5;

			julianCenturiesSince1900 = daysSinceJ2000 / 36525.0 + 1;
			sunSiderealTime = 24110.5 + 8640184.813 * daysSinceJ2000 / 36525;
			sunSiderealTime += dayFraction * 86636.6;
			sunSiderealTime += longitude * 86400;

			// Divides by seconds per day and keeps the fractional part, giving 0 to 1 of a turn
			// before conversion to radians.
			sunSiderealTime = sunSiderealTime/(24*60*60);

			sunSiderealTime = sunSiderealTime - Math.floor(sunSiderealTime);

			sidereal = sunSiderealTime * 2 * Math.PI;

			daysSinceJ2000 = daysSinceJ2000 + dayFraction;

			// sun's position at the start (index 0) and the end (index 1) of the day
			for(index = 0; index <= 1; ++index) {
				meanLongitude = 0.779072 + 0.00273790931 * daysSinceJ2000;

				meanLongitude = meanLongitude - Math.floor(meanLongitude);

				meanLongitude = 2 * Math.PI * meanLongitude;

				msh = 0.993126 + 0.0027377785 * daysSinceJ2000;

				msh = msh - Math.floor(msh);

				msh = msh * 2 * Math.PI;

				mlm = 0.39785 * Math.sin(meanLongitude);
				mlm = mlm - 0.01 * Math.sin(meanLongitude - msh);
				mlm = mlm + 0.00333 * Math.sin(meanLongitude + msh);
				mlm = mlm - 0.00021 * Math.sin(meanLongitude) * julianCenturiesSince1900;

				mrm = 1;
				mrm = mrm - 0.03349 * Math.cos(msh);
				mrm = mrm - 0.00014 * Math.cos(2 * meanLongitude);
				mrm = mrm + 0.00008 * Math.cos(meanLongitude);
				
				msm = -0.0001;
				msm = msm - 0.04129 * Math.sin(2 * meanLongitude);
				msm = msm + 0.03211 * Math.sin(msh);
				msm = msm - 0.00104 * Math.sin(2 * meanLongitude - msh);
				msm = msm - 0.00035 * Math.sin(2 * meanLongitude + msh);
				msm = msm - 0.00008 * Math.sin(msh) * julianCenturiesSince1900;

				rightAscension = msm / Math.sqrt(mrm - mlm * mlm);
				// atan(x / sqrt(1 - x*x)) is arcsin(x), computed for x in -1 to 1.
				rightAscension = meanLongitude + Math.atan(rightAscension / Math.sqrt(1 - rightAscension * rightAscension));

				sslh = mlm / Math.sqrt(mrm);
				sslh = Math.atan(sslh / Math.sqrt(1 - sslh * sslh));

				if(index == 0) {
					raStart = rightAscension;
					decStart = sslh;
				}
				else {
					raEnd = rightAscension;
					decEnd = sslh;
				}

				++daysSinceJ2000;
			}

			// Unwraps right ascension across zero, so the hourly linear interpolation never runs
			// backwards.
			if (raEnd < raStart) raEnd += 2*Math.PI;

			zenith = 1.5853349194640092; // 90 degrees 50 minutes, in radians

			sinLatitude = Math.sin(latitude * Math.PI / 180);

			cosLatitude = Math.cos(latitude * Math.PI / 180);

			r12 = raStart;
			d12 = decStart;
			raDiff = raEnd - raStart;
			decDiff = decEnd - decStart;
			hourStep = 0.26251616834300473;



			// look for a horizon crossing in each hour of the day
			for(index = 0; index < 24; ++index) {
				hour = 1.0*index;
				hourFraction = (hour + 1) / 24;

				raEnd = raStart + hourFraction*raDiff;
				decEnd = decStart + hourFraction*decDiff;

				sunSiderealTime = sidereal + hour*hourStep;

				sslh = sunSiderealTime + hourStep;

				mrh = sunSiderealTime - r12;

				msh = sslh - raEnd;

				mlh = (msh + mrh) / 2;

				sslm = decEnd + d12;

				sslm = sslm / 2;

				if(index == 0) {
					// The expression is cos of the zenith distance minus cos of the target zenith.
					// A positive value means the sun is above the rise/set threshold.
					altitudeStart = sinLatitude * Math.sin(d12) + cosLatitude * Math.cos(d12) * Math.cos(mrh) - Math.cos(zenith);
				}
				else {
					// Each hour starts from the previous hour's end value, so the altitude is
					// evaluated once per boundary.
					altitudeStart = altitudeEnd;
				}

				altitudeEnd = sinLatitude * Math.sin(decEnd) + cosLatitude * Math.cos(decEnd) * Math.cos(msh) - Math.cos(zenith);

				// Same sign at both ends of the hour means no crossing in it.
				if(altitudeStart >= 0 && altitudeEnd >= 0 || altitudeStart < 0 && altitudeEnd < 0) {
					r12 = raEnd;
					d12 = decEnd;
					continue;
				}

				altitudeMid = sinLatitude * Math.sin(sslm) + cosLatitude * Math.cos(sslm) * Math.cos(mlh) - Math.cos(zenith);

				// Fits a parabola through the start, middle and end of the hour. A negative
				// discriminant means no real root, so the hour is skipped.
				a2 = 2 * altitudeEnd - 4 * altitudeMid;

				a1 = 2 * altitudeStart + a2;

				ra1 = 4 * altitudeMid - 3 * altitudeStart - altitudeEnd;

				dri = ra1*ra1-4*a1*altitudeStart;

				if (dri < 0) {
					r12 = raEnd;
					d12 = decEnd;
					continue;
				}
				else
					dri = Math.sqrt(dri); // dri is no longer the discriminant

				sunriseFound = false;
				sunsetFound = false;

				// The comparisons are strict, so an endpoint exactly on the threshold marks
				// neither a sunrise nor a sunset.
				if (altitudeStart < 0.0 && altitudeEnd > 0.0) { sunriseFound = true; hasSunrise = true; }
				if (altitudeStart > 0.0 && altitudeEnd < 0.0) { sunsetFound = true;	hasSunset = true; }


      			// Takes whichever root lies within the hour (0 to 1), falling back to the other
      			// root.
      			rsa = (dri-ra1) / (2*a1);

      			if (rsa > 1.0 || rsa < 0.0) {
         			rsa = (-dri-ra1) / (2*a1);
				}

      			// A later crossing of the same kind overwrites an earlier one.
      			if(sunriseFound) {
      				// Example: hour 6 plus rsa 0.499 gives 6.5073, so the hour is 6 and the minute
      				// is floor(0.5073 * 60) = 30.
      				sunriseHour = Math.floor(hour + rsa + 1.0 / 120); //"+ 1.0/120" rounds to nearest minute
      				sunriseMinute = Math.floor((hour + rsa + 1.0 / 120 - sunriseHour) * 60);
      			}
      			if(sunsetFound) {
      				sunsetHour = Math.floor(hour + rsa + 1.0 / 120);
      				sunsetMinute = Math.floor((hour + rsa + 1.0 / 120 - sunsetHour) * 60);
      			}


      			r12 = raEnd;
				d12 = decEnd;

			}
			// With no crossing all day, the altitude at the end of the last hour decides between
			// polar night and polar day.
			if(!(hasSunrise || hasSunset)) {
				if(altitudeEnd < 0.0) {
					polarNight = true;
				}
				else {
					polarDay = true;
				}
			}

			dateTimeFormat = new SimpleDateFormat("d M yyyy HH:mm z");
			String timezoneSign;

			// A zero offset takes "-", producing GMT-00:00, which parses as GMT.
			if(utcOffsetHours <= 0) {
				timezoneSign = "-";
			}
			else {
				timezoneSign = "+";
			}

			double absoluteOffsetHours = Math.abs(utcOffsetHours);
			NumberFormat formatter = new DecimalFormat("00");

			// Hours and minutes of the offset as two digits: 5.5 gives "05" and "30", so the zone
			// reads GMT+05:30.
			String offsetHoursText = formatter.format((int)absoluteOffsetHours);

			String offsetMinutesText = formatter.format((int)(60 * (absoluteOffsetHours - (int)absoluteOffsetHours)));

			// On a ParseException the date stays null even though the has flag is set.
			if(hasSunrise)
				sunriseDate = dateTimeFormat.parse(day + " " + month + " " + year + " " + (int) sunriseHour + ":" + (int) sunriseMinute + " " + "GMT" + timezoneSign + offsetHoursText + ":" + offsetMinutesText);
			if(hasSunset)
				sunsetDate  = dateTimeFormat.parse(day + " " + month + " " + year + " " + (int) sunsetHour +  ":" + (int) sunsetMinute  + " " + "GMT" + timezoneSign + offsetHoursText + ":" + offsetMinutesText);

		} catch(ParseException pe) {
		    pe.printStackTrace();
		}
	}

	/**
	 *	Returns the sunrise time, or null, if there is no sunrise.
	 *	@return	the sunrise time, or null, if there is no sunrise.
	 */
	public Date getSunrise()
	{
		if (hasSunrise)
			return sunriseDate;
		return null;
	}

	/**
	 *	Returns the sunset time, or null, if there is no sunset.
	 *	@return	the sunset time, or null, if there is no sunset.
	 */
	public Date getSunset()
	{
		if (hasSunset)
			return sunsetDate;
		return null;
	}
}
