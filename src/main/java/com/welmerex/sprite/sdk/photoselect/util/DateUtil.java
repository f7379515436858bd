/*
 * Turns Date values, epoch milliseconds and text in the fixed pattern yyyy-MM-dd HH:mm:ss into
 * display strings, mostly relative labels: a bare time for today, a yesterday marker, a month-day
 * or a full date. Each relative method builds a Calendar from the current clock and compares the
 * given moment with it. It checks whether the moment is before now, then year, month and day in
 * turn, and picks a SimpleDateFormat pattern from that. Several patterns are built from localized
 * resource strings read through MediaSelector.mContext when the class is initialized. Media
 * durations are converted between seconds and mm:ss or HH:mm:ss text in UTC, so the device zone
 * has no effect.
 */
package com.welmerex.sprite.sdk.photoselect.util;

import android.text.format.DateUtils;

import com.welmerex.sprite.sdk.photoselect.MediaSelector;
import com.welmerex.sprite.sdk.photoselect.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * @file DateUtil.java
 */
public class DateUtil {

	/**
	 * 时间格式 “yyyy-MM-dd HH:mm:ss”.
	 */
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 时间格式 “yyyy-MM-dd_HH_mm_ss”.
	 */
	public static final String YYYYMMDDHHMMSS_ = "yyyy-MM-dd_HH_mm_ss";

	/**
	 * 时间格式 “yyyyMMddHHmmss”.
	 */
	public static final String YYYYMMDDHHMMSS_f2 = "yyyyMMddHHmmss";

	/**
	 * 时间格式 “yyyy-MM-dd”.
	 */
	public static final String YYYY_MM_DD = "yyyy-MM-dd";

	/**
	 * 时间格式 “yyyy年MM月dd日”.
	 */
	public static final String YYYYMMDD = "yyyy" + Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_year) + "MM"
			+ Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_month) + "dd" +Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_day);

	/**
	 * 时间格式 “yyyy年MM月dd日 HH:mm”.
	 */
	public static final String YYYYMMDD_HHMM = YYYYMMDD + " HH:mm";

	/**
	 * 时间格式 “yyyy年MM月dd日 HH时mm分”.
	 */
	public static final String YYYYMMDD_HHMM_ = YYYYMMDD + " HH"
			+Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_hour)
			+ "mm"+Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_minute);

	/**
	 * 时间格式 “HHmm”.
	 */
	public static final String HHMMSS = "HHmm";

	/**
	 * 时间格式 "MM-dd".
	 */
	public static final String MM_DD = "MM-dd";

	/**
	 * 时间格式 "yyyy-MM".
	 */
	public static final String YYYY_MM = "yyyy-MM";

	/**
	 * 时间格式 "HH:mm"
	 */
	public static final String HHMM = "HH:mm";

	/**
	 * 时间格式 "昨天HH:mm"
	 */
	public static final String Y_HHMM = Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_yesterday)+"HH:mm";

	/**
	 * Three localized labels in the order yesterday, last week, earlier. Like the localized
	 * pattern constants above, they are looked up once, at class initialization, from whatever
	 * MediaSelector.mContext holds then.
	 */
	private static String[] timeDesArray = { Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_yesterday),
			Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_last_week),
			Utils.getString(MediaSelector.mContext, R.string.fhsprite_photoselector_date_earlier) };

	/**
	 * 格式化日期
	 *
	 * @param time
	 * @param frm
	 * @return
	 */
	public static String formatDate(Date time, String frm) {
		if (time == null)
			return "";
		boolean needFix = false;
		// A literal "Yesterday" is cut from the pattern before the formatter is built, so its
		// letters are never read as pattern letters, and is then put back in front of the result.
		// For example "YesterdayHH:mm" at 14:05 gives "Yesterday14:05". Only this exact English
		// word gets this handling.
		if (frm.contains("Yesterday")) {
			needFix = true;
			frm = frm.replace("Yesterday", "");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(frm);
		if (needFix) {
			needFix = false;
			return "Yesterday" + sdf.format(time);
		} else {
			return sdf.format(time);
		}
	}

	/**
	 * 时间描述
	 *
	 * @param
	 * @return
	 */
	public static String generateTimeDescription(String time) {
		// Text that parses to no date under yyyy-MM-dd HH:mm:ss comes back from parseDate as null,
		// which generateTimeDescription2 also turns into an empty string.
		if (StringUtils.isEmpty(time))
			return "";
		Date parseDate = DateUtil.parseDate(time);
		return generateTimeDescription2(parseDate);
	}

	/**
	 * 时间描述(相对于当前一周内的日期,判断大小)
	 *
	 * @param
	 * @return
	 */
	public static String generateTimeDescription2(Date time) {
		if (time == null)
			return "";

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar someDay = Calendar.getInstance();
        someDay.setTime(time);
        someDay.setFirstDayOfWeek(Calendar.MONDAY);


        // A moment that is not before now, such as a future time, falls to the last branch and
        // shows only HH:mm. Earlier moments are tested for yesterday first, because isYesterday
        // crosses week, month and year boundaries that the field comparisons below cannot.
        if(someDay.before(today)){
        	//昨天，也跨周、跨月、跨年
        	if(isYesterday(time.getTime())){
        		return formatDate(time,Y_HHMM);
        	}

        	// Within the same month and Monday-based week, an equal weekday gives the time only,
        	// and a weekday one lower gives the yesterday pattern. Everything else this year shows
        	// MM-dd, and other years use the localized long pattern. Example: today Wednesday (4),
        	// time Monday (2) of the same week gives 4 - 2 = 2, so MM-dd.
        	if(someDay.get(Calendar.YEAR)==today.get(Calendar.YEAR)){

        		if(someDay.get(Calendar.MONTH)==today.get(Calendar.MONTH)){
        			// WEEK_OF_MONTH with Monday as first day: the day before a Monday is in the
        			// previous week; that yesterday is caught above.
        			int cweek = someDay.get(Calendar.WEEK_OF_MONTH);
        			int tweek = today.get(Calendar.WEEK_OF_MONTH);
        			int cday = someDay.get(Calendar.DAY_OF_WEEK);
        			int tday = today.get(Calendar.DAY_OF_WEEK);

        			if(cweek==tweek){
        				if(cday==tday){
        					//同一天
        					return formatDate(time, HHMM);
        				}else if(tday-cday == 1){
        					//昨天
        					return formatDate(time,Y_HHMM);
        				}
        			}
        		}
        		//某月某日 07-08
        		return formatDate(time, MM_DD);

        	}else{
        		//某年某月某某日    06:41
        		return formatDate(time, YYYYMMDD_HHMM);
        	}

        }else {
            //某天时间    06:41
        	return formatDate(time, HHMM);

        }

	}

	/**
	 * 时间描述
	 *
	 * @param
	 * @return
	 */
	public static String generateTimeDescription(Date time) {
		if (time == null)
			return "";

		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		today.setFirstDayOfWeek(Calendar.MONDAY);

		Calendar someDay = Calendar.getInstance();
		someDay.setTime(time);
		someDay.setFirstDayOfWeek(Calendar.MONDAY);

		// Future moments show HH:mm. A past moment from an earlier year can still be yesterday
		// when today is the first day of the year, so isYesterday is tested in both branches.
		if (someDay.before(today)) {

			if (someDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
				// Difference of day-of-year within this year; daysAgo == 0 means the same day.
				int daysAgo = today.get(Calendar.DAY_OF_YEAR)
						- someDay.get(Calendar.DAY_OF_YEAR);
				if (daysAgo == 0)
					return new SimpleDateFormat("HH:mm").format(time);
				// Yesterday here returns only the localized word, with no time, unlike
				// generateTimeDescription2.
				if (isYesterday(time.getTime()))
					return Utils.getString(MediaSelector.mContext,R.string.fhsprite_photoselector_date_yesterday);
				else
					return new SimpleDateFormat("MM-dd").format(time);
			} else {
				if(isYesterday(time.getTime()))
					return Utils.getString(MediaSelector.mContext,R.string.fhsprite_photoselector_date_yesterday);
				else
					return new SimpleDateFormat("yyyy-MM-dd").format(time);
			}
		} else {
			return new SimpleDateFormat("HH:mm").format(time);
		}
	}

	/**
	 * 国际化方法
	 * @param time
	 * @return
	 */
	public static String generateTimeDescriptionforimchat(Date time) {
		if (time == null)
			return "";
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar someDay = Calendar.getInstance();
        someDay.setTime(time);
        someDay.setFirstDayOfWeek(Calendar.MONDAY);


        // Same branching as generateTimeDescription2 but with fixed numeric patterns and no
        // isYesterday test. Today or the future gives HH:mm, other days this year give MM-dd HH:mm
        // (the one-day-back branch yields that same pattern), and other years give yyyy-MM-dd
        // HH:mm.
        if(someDay.before(today)){

        	if(someDay.get(Calendar.YEAR)==today.get(Calendar.YEAR)){

        		if(someDay.get(Calendar.MONTH)==today.get(Calendar.MONTH)){
        			int cweek = someDay.get(Calendar.WEEK_OF_MONTH);
        			int tweek = today.get(Calendar.WEEK_OF_MONTH);
        			int cday = someDay.get(Calendar.DAY_OF_WEEK);
        			int tday = today.get(Calendar.DAY_OF_WEEK);

        			if(cweek==tweek){
        				if(cday==tday){
        					//同一天
        					return new SimpleDateFormat("HH:mm").format(time);
        				}else if(tday-cday == 1){
        					//昨天
        					return new SimpleDateFormat("MM-dd HH:mm").format(time);
        				}
        			}
        		}
        		//某月某日 07-08
        		return new SimpleDateFormat("MM-dd HH:mm").format(time);
        	}else{
        		//某年某月某某日    06:41
        		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
        	}

        }else {
            //某天时间    06:41
        	return new SimpleDateFormat("HH:mm").format(time);

        }
	}

	/**
	 * 聊天时间及消息时间描述
	 *
	 * @param
	 * @return
	 */
	public static String generateTimeForMessages(Date time) {
		if (time == null)
			return "";

		Calendar today = Calendar.getInstance();
		today.setTime(new Date());

		Calendar someDay = Calendar.getInstance();
		someDay.setTime(time);

		// There is no before-now test here. Only matching calendar year, month and day decide, so
		// a later time today also shows HH:mm.
		if (someDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			if(someDay.get(Calendar.MONTH) == today.get(Calendar.MONTH)){
				if(someDay.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
					return new SimpleDateFormat("HH:mm").format(time);
				else
					return new SimpleDateFormat("MM-dd HH:mm").format(time);
			}else{
				return new SimpleDateFormat("MM-dd HH:mm").format(time);
			}
		} else {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
		}
	}

	/**
	 * 消息时间描述
	 *
	 * @param
	 * @return
	 */
	public static String generateDateForMessages(Date time) {
		if (time == null)
			return "";

		Calendar today = Calendar.getInstance();
		today.setTime(new Date());

		Calendar someDay = Calendar.getInstance();
		someDay.setTime(time);

		if (someDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd").format(time);
		} else {
			return new SimpleDateFormat("yyyy-MM-dd").format(time);
		}
	}

	/**
	 * 格式化时间
	 *
	 * @param mPublishT
	 * @return
	 */
	public static final String formatTime(String mPublishT, String DateFormat) {
		// The text is read as epoch milliseconds. A result of 0 is replaced by the current time.
		// Any exception inside, such as an invalid pattern, is printed and leaves the result
		// empty.
		long current = Utils.parseToLong(mPublishT, 0);
		String result = "";
		try {
			if (current == 0) {
				current = System.currentTimeMillis();
			}
			SimpleDateFormat sf = new SimpleDateFormat(DateFormat);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(current);
			result = sf.format(mCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 格式化时间
	 *
	 * @param timeString
	 * @return
	 */
	public static final String formatTime2(String timeString, String DateFormat) {
		String result = "";
		// On a parse failure parseDate gives null and the result stays empty.
		Date parseDate = DateUtil.parseDate(timeString);
		if (parseDate != null) {
			SimpleDateFormat sf = new SimpleDateFormat(DateFormat);
			result = sf.format(parseDate);
		}
		return result;
	}

	/**
	 * 解析时间
	 *
	 * @param dateString
	 * @return
	 */
	public static final Date parseDate(String dateString) {
		// Text that does not match the pattern prints a stack trace and returns null; callers here
		// check for that null.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 解析时间
	 *
	 * @param dateString
	 * @param pattern
	 * @return
	 */
	public static final Date parseDate2(String dateString,String pattern) {
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 显示昨天日期
	 * @return
	 */
	public static final String getYesterdayString() {
		Calendar day = Calendar.getInstance();
		day.setTime(new Date());
		// add carries across month and year boundaries, so on the first of a month this gives the
		// last day of the previous month.
		day.add(Calendar.DATE, -1);
		return DateUtil.formatDate(day.getTime(), YYYY_MM_DD);
	}

	// 由时间戳获得时间
		// 时间戳
	public static String getTimebyLong(Long l) {
		// 格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 时间
		Date dt = new Date(l);

		String sDateTime = sdf.format(dt); // 得到精确到秒的表示
		return sDateTime;
	}

	/**
	 * 描述  获得当前时间，返回long值
	 * @return
	 */
	public static long getTodayTimeLongVal(){
		Date date = new Date();
		return date.getTime();
	}

	/**
	 * 描述  获得一年后的时间，返回long值
	 * @return
	 */
	public static long getOneYearTimeLongVal(){
		Calendar calen = Calendar.getInstance();
		calen.setTime(new Date());
		// Month, day and time are kept. With the default lenient Calendar, 29 February moves to 1
		// March when the next year has no leap day.
		calen.set(Calendar.YEAR, calen.get(Calendar.YEAR)+1);
		return calen.getTime().getTime();
	}

	/**
	 * 描述  获得一周后的时间，返回String值
	 * @return
	 */
	public static String getOneWeekTimeStrVal(String pattern){
		Calendar calen = Calendar.getInstance();
		calen.setTime(new Date());
		// The lenient Calendar carries overflow into the next month, so day 28 of a 31-day month
		// becomes day 4 of the next.
		calen.set(Calendar.DAY_OF_MONTH, calen.get(Calendar.DAY_OF_MONTH)+7);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(calen.getTime());
	}
	/**
	 * 描述  判断long时间是否属于昨天
	 * @param time
	 * @return
	 */
	public static boolean isYesterday(long time) {
		boolean isyesterday = false;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting now as yyyy-MM-dd and parsing it back gives the start of today in the
			// default zone.
			Date date = sdf.parse(sdf.format(new Date()));

			// Both ends are excluded, so a time exactly at yesterday's or today's midnight returns
			// false.
			if(time < date.getTime() && time > date.getTime() - DateUtils.DAY_IN_MILLIS)
				isyesterday = true;

		}catch(ParseException e){
			e.printStackTrace();
		}

		return isyesterday;
	}

	/****
	 * 播放器时间转换
	 * @param zong
	 * @return
	 */
	public static String timeFormat(String zong) {
		// Non-numeric text makes Long.parseLong throw NumberFormatException, which is not caught
		// here.
		long duration = Long.parseLong(zong);
		return timeFormat(duration);
	}

	// duration 以秒为单位，不足一小时时省略小时部分
	public static String timeFormat(long duration) {
		// Formatted in UTC so HH:mm:ss shows the raw duration in any default zone, e.g. 3725
		// gives "01:02:05". Durations of 24 hours or more wrap.
		Date currentTime = new Date(duration * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateString = formatter.format(currentTime);
		// Under an hour the leading "HH:" is cut: 125 seconds gives "00:02:05", then "02:05".
		if (duration < 3600) {
			dateString = dateString.substring(3);
		}
		return dateString;
	}

	/**
	 * Reverse of timeFormat: "02:05" gives 125 and "01:02:05" gives 3725. The pattern is picked by
	 * length alone, 5 or 8 characters. Empty text, any other length, or a failed parse returns 0,
	 * the failure after printing the stack trace.
	 */
	public static int convert2long(String formatTime) {
		int zong = 0;
		try {
			if (!StringUtils.isEmpty(formatTime)) {
				String sf = null;
                if(formatTime.length() == 5) {
                    sf = "mm:ss";
                } else if (formatTime.length() == 8) {
                    sf = "HH:mm:ss";
                } else {
                	return zong;
                }
				SimpleDateFormat f = new SimpleDateFormat(sf);
                // Parsed in UTC like timeFormat, so the two round-trip in any default zone.
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The parsed Date's milliseconds from the UTC epoch equal the duration, such as
                // 125000 for "02:05", and are cast to int and divided by 1000.
                zong = (int) f.parse(formatTime).getTime() / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zong;
	}
}
