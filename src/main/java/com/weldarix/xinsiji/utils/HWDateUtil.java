/*
 * Formats, parses and converts times, using the default time zone and default locale of the JVM
 * for every SimpleDateFormat and Calendar it creates. Most methods take epoch milliseconds;
 * getUtcTimeInMillis turns a negative argument into the current instant, and several formatters
 * rely on that rule. A parse failure is reported as 0 rather than an exception, so callers that
 * chain a parse into a format get the epoch instant back. formatPrettyTime labels today and
 * yesterday through app string resources and otherwise uses the platform's abbreviated date
 * format.
 */
package com.weldarix.xinsiji.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.weldarix.xinsiji.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class HWDateUtil
{

	public static final long AN_HOUR = 60 * 60 * 1000;
	public static final String FORMATER_YYYY_MM_DD = "yyyy-MM-dd";
	public static final String FORMATER_HH_MM_SS = "HH:mm:ss";
	public static final String FORMATER_YYYY_MM_DD_HH_MM_SS2 = "yyyy_MM_dd_HH_mm_ss";
	public static final String FORMATER_YYYY_MM_DD2 = "yyyyMMdd";
	public static final String FORMATER_HH_MM = "HH:mm";
	public static final String FORMATER_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The millisecond count of now is cast to int, which keeps only its low 32 bits.
	 */
	public static int geIntTime()
	{
		try
		{
			Date UTC = getUtcTimeInMillis(-1);
			long time = UTC.getTime();
			return (int) time;
		} catch (Exception e)
		{
		}
		return 0;
	}

	public static String getStandardFormatTime(long time)
	{
		// The argument is in seconds; it is scaled to milliseconds before building the Date.
		time = time * 1000;
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
	
	public static String getCurrentTimeZone()
	{
		TimeZone tz = TimeZone.getDefault();
		// Uses the raw offset, which leaves out daylight saving, and truncates to whole hours:
		// +5:30 is 330 minutes and gives "+5", -3:30 gives "-3", and UTC gives "+0".
		int minutes = tz.getRawOffset() / 60000;
		char sign = '+';
		if (minutes < 0)
		{
			sign = '-';
			minutes = -minutes;
		}
		return new StringBuilder().append(sign).append(Integer.toString(minutes / 60)).toString();
	}
	
	public static int getCurrentTimeZoneInt()
	{
		TimeZone tz = TimeZone.getDefault();
		long localTime = System.currentTimeMillis();
		// getOffset includes daylight saving at this instant; integer division truncates, so +5:30
		// (19800000 ms) gives 5, while the float version gives 5.5.
		int offset = tz.getOffset(localTime);
		return offset/60000/60;
	}
	
	public static float getCurrentTimeZoneFloat()
	{
		TimeZone tz = TimeZone.getDefault();
		long localTime = System.currentTimeMillis();
		int offset = tz.getOffset(localTime);
		return offset/60000.0f/60.0f;
	}

	public static String getCurrentTimeZone2()
	{
		TimeZone tz = TimeZone.getDefault();
		return "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID();
	}

	/**
	 * A Date only holds an instant, so no zone shift happens here; the default zone is applied
	 * only when the result is formatted.
	 */
	public static Date getUtcTimeInMillis(long time)
	{
		Calendar calendar = Calendar.getInstance();
		if (time >= 0)
		{
			calendar.setTimeInMillis(time);
		}

		return new Date(calendar.getTimeInMillis());
	}

	public static String getUtcTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS);
		Date date = getUtcTimeInMillis(-1);
		return sdf.format(date);
	}

	public static String getMessageStringDate(long time)
	{
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(getUtcTimeInMillis(time));
	}

	/**
	 * Unlike getMessageStringDate, a negative time is formatted as given, not replaced by now.
	 */
	public static String getStringDate(long time)
	{
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(time);
	}

	public static String getCurrentDate()
	{
		long time = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(cal.getTime());
	}

	public static String getCurrentDate(String pattern)
	{
		long time = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	public static String getStandardDate(long time)
	{
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(time);
	}

	/**
	 * Adds number days, so a negative number goes back; the result is yyyy-MM-dd, while
	 * beforNumberDay gives yyyyMMdd.
	 */
	public static String beforNumDay(Date date, int number)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, number);
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(cal.getTime());
	}

	public static String beforNumberDay(Date date, int number)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, number);
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD2).format(cal.getTime());
	}

	public static String getFormatStringDateFromPath(long time)
	{
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS2).format(getUtcTimeInMillis(time));
	}

	public static String getFormatStringUTCDate(long time)
	{
		return new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS).format(getUtcTimeInMillis(time));
	}

	public static long getUTCTimeMillis(String date)
	{
		// Also returns 0 when the string parses to exactly the epoch.
		if (getTimeMillis(date) == 0)
		{
			return 0;
		}
		// Adds the zone's raw offset and its DST savings amount to the instant parsed in the local
		// zone.
		return getTimeMillis(date) + (TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings());
	}

	public static long getStandardTimeMillis(String date)
	{
		if (getTimeMillis(date) == 0)
		{
			return 0;
		}
		return getTimeMillis(date);
	}

	public static long getTimeMillis(String date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS);
		try
		{
			return sdf.parse(date).getTime();
		} catch (ParseException e)
		{
		}
		return 0;
	}

	public static long getTimeMillis(String date, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try
		{
			return sdf.parse(date).getTime();
		} catch (ParseException e)
		{
		}
		return 0;
	}

	public static int getYearByMillis(long milllis)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milllis);
		return calendar.get(Calendar.YEAR);
	}

	public static int getDayFoYear(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		return cal.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The year and day of year are set on a calendar for now, then the result is formatted and
	 * parsed again to drop the time of day, giving local midnight; for example, day 1 gives the
	 * first day of that year at 00:00.
	 */
	public static long getDayForYear(int year, int day)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_YEAR, day);
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_YYYY_MM_DD);
		try
		{
			return sdf.parse(sdf.format(cal.getTime())).getTime();
		} catch (ParseException e)
		{
		}
		return 0;
	}

	public static int getMinutesByStamp(long utcMillis)
	{
		Calendar calendar = Calendar.getInstance();
		if (utcMillis >= 0)
		{
			calendar.setTimeInMillis(utcMillis);
		}
		// Minutes since local midnight: 14:30 gives 870. A negative stamp means now.
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	public static int getSecondByStamp(long utcMillis)
	{
		Calendar calendar = Calendar.getInstance();
		if (utcMillis >= 0)
		{
			calendar.setTimeInMillis(utcMillis);
		}
		else
		{
			return 0;
		}

		// Seconds since local midnight: 01:02:03 gives 3723; a negative stamp gives 0.
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
	}

	/**
	 * Treats time as a duration, not a date: 3723000 ms gives "01:02:03", and hours wrap at 24, so
	 * 25 hours gives "01:00:00".
	 */
	public static String getHourStringDate(long time)
	{
		long seconds = time / 1000;
		long minute = seconds / 60;
		int hour = (int) ((minute / 60) % 24);
		int minu = (int) (minute % 60);
		int sec = (int) (seconds % 60);
		return new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":")
				.append(minu < 10 ? "0" + minu : minu).append(":")
				.append(sec < 10 ? "0" + sec : sec).toString();
	}

	/**
	 * 通过格式获取当前系统的时间
	 * 
	 * @param format
	 * @return
	 */
	public static String getCurrentTime(String format)
	{
		long currenttime = System.currentTimeMillis();

		return new SimpleDateFormat(format).format(new Date(currenttime));
	}

	public static String getHourAndMinute(long time)
	{
		return new SimpleDateFormat(FORMATER_HH_MM).format(time);
	}

	public static String getHourAndMinuteAndSecond(long time)
	{
		return new SimpleDateFormat(FORMATER_HH_MM_SS).format(time);
	}

	public static long getDatesByStamp(long utcMillis)
	{
		Calendar calendar = Calendar.getInstance();
		if (utcMillis >= 0)
		{
			calendar.setTimeInMillis(utcMillis);
		}
		// Subtracts only the local hour of day, not minutes, then divides into whole days. With a
		// UTC zone and 36 hours (129600000 ms), the hour is 12, and (129600000 - 43200000) /
		// 3600000 / 24 = 1.
		return (utcMillis - calendar.get(Calendar.HOUR_OF_DAY) * AN_HOUR) / AN_HOUR / 24;
	}

	public static String formatPrettyTime(final Context context, final long millis)
	{
		final Time then = new Time();
		then.set(millis);
		final Time now = new Time();
		now.set(System.currentTimeMillis());

		// Compares day of year only within the same year, so the last day of last year is not
		// labelled yesterday; a later day in the same year gives a negative difference and falls
		// through to the date format.
		if (then.year == now.year && now.yearDay - then.yearDay == 1)
		{
			return context.getString(R.string.time_yestoday);
		}

		if (then.year == now.year && now.yearDay - then.yearDay == 0)
		{
			return context.getString(R.string.time_today);
		}

		return DateUtils.formatDateRange(context, millis, millis, DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_SHOW_DATE);
	}

	public static String formatPrettyTime(final Context context, String time)
	{
		if (TextUtils.isEmpty(time))
		{
			return "";
		}

		// A string that is not yyyy-MM-dd parses to 0, so the epoch date is shown.
		long millis = getTimeMillis(time, FORMATER_YYYY_MM_DD);
		return formatPrettyTime(context, millis);
	}

	public static String formatPrettyTime(final Context context, String time, String format)
	{
		long millis = getTimeMillis(time, format);
		return formatPrettyTime(context, millis);
	}

	public static String formatTime(final Context context, final long millis)
	{
		return DateUtils.formatDateRange(context, millis, millis, DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_SHOW_DATE);
	}
	
	public static String getHMS(String date) {
        return transfer(date, HWDateUtil.FORMATER_YYYY_MM_DD_HH_MM_SS,
                HWDateUtil.FORMATER_HH_MM_SS);
    }
	
	/**
	 * If date does not match inPattern, 0 is formatted, so the result is the epoch in the default
	 * zone.
	 */
	public static String transfer(String date, String inPattern, String outPattern) {
        SimpleDateFormat format = new SimpleDateFormat(outPattern);
        String result = format.format(getTimeMillis(date, inPattern));
        return result;
    }
}
