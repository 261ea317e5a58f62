/*
 * Converts between date strings, Date objects and epoch milliseconds, and builds Chinese display
 * text such as relative times, day labels and expiry notices, all in the fixed GMT+8 zone. Parsing
 * either takes the fixed yyyy-MM-dd HH:mm:ss pattern (strToDate, strToTimeStamp) or infers a
 * pattern from the input text (parseStringToDate). getFullDateString, dateToLong, dateToChineseStr
 * and the string forms of timeIsPast build on the inferred-pattern parser. Every method creates
 * its own SimpleDateFormat or Calendar and no mutable state is shared, so calls need no ordering.
 * Failures are mostly caught and turned into null, empty text, 0, -1 or false rather than thrown.
 */
package co.tormefen.rent.common.tools;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stateless: every field and method is static, so there is no instance data and each method is
 * called directly on the class.
 */
public class DateFormatUtil implements Serializable {

    /**
     * Chinese unit and direction words that timeStampToDesc and joinedAgoDesc join to computed
     * counts, for example 5 with MINUTES and BEFORE giving 5分钟前.
     */
    private static final String YEARS = "年";
    private static final String MONTHS = "个月";
    private static final String DAYS = "天";
    private static final String HOURS = "小时";
    private static final String MINUTES = "分钟";
    private static final String SEVERAL_DAYS="不久";
    private static final String MOMENT="刚刚";
    private static final String JOIN="加入";
    private static final String BEFORE = "前";
    private static final String AT_ONCE = "马上";
    private static final String AFTER = "后";

    /**
     * 格式
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * DATE_FORMAT_NOYEAR also backs the accurate branch of timeStampToDesc for gaps over three
     * days.
     */
    private static final String DATE_FORMAT_CHINESE = "yyyy年MM月dd日 HH:mm";
    private static final String DATE_FORMAT_NOYEAR = "MM月dd日 HH:mm";
    private static final String DATE_FORMAT_MONTH = "MM月dd日";
    private static final String DATE_FORMAT_MONTH2 = "MM-dd";
    private static final String DATE_FORMAT_WITHOUTTIME = "yyyy-MM-dd";


    /**
     * Zone ID given to every date formatter and calendar here, so results do not depend on the JVM
     * default zone; startAtString spells the same ID out literally.
     */
    public static final String GMT_PLUS_8 = "GMT+8";

    /**
     * 根据日期和时间 得到 完整的 日期时间字符串
     *
     * @param date day
     * @param time time
     * @return string
     */
    public static String getFullDateString(String date, String time) {
        String result = "";
        try {
            // The two parts are joined with nothing between them, and the result goes through the
            // pattern inference of parseStringToDate before being re-rendered as yyyy-MM-dd
            // HH:mm:ss. A parse failure is printed and leaves the empty string, while two empty
            // parts give null.
            Date ds = parseStringToDate(date + time);
            result = ds == null ? null : dateToStr(ds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据参数 自动判断格式 转化成 Date
     *
     * @param date
     * @return date
     */
    public static Date parseStringToDate(String date) throws ParseException {
        Date d = null;
        // Null or empty input skips parsing and returns null instead of throwing.
        if (date != null && date.length() > 0) {
            String parse = date;
            // Each replaceFirst swaps the first remaining digit run for the next pattern letters
            // while keeping its separators, building a pattern shaped like the input. For
            // 2024-05-06 07:08:09 the steps give yyyy-05-06 07:08:09, yyyy-MM-06 07:08:09,
            // yyyy-MM-dd 07:08:09, yyyy-MM-dd HH:08:09, yyyy-MM-dd HH:mm:09 and finally yyyy-MM-dd
            // HH:mm:ss.
            parse = parse.replaceFirst("^[0-9]{4}([^0-9]?)", "yyyy$1");
            // Matches only when the text did not start with four digits, so 24-05-06 becomes
            // yy-05-06; after the yyyy step the text starts with a letter and this step finds
            // nothing.
            parse = parse.replaceFirst("^[0-9]{2}([^0-9]?)", "yy$1");
            parse = parse.replaceFirst("([^0-9]?)[0-9]{1,2}([^0-9]?)", "$1MM$2");
            parse = parse.replaceFirst("([^0-9]?)[0-9]{1,2}( ?)", "$1dd$2");
            parse = parse.replaceFirst("( ?)[0-9]{1,2}([^0-9]?)", "$1HH$2");
            parse = parse.replaceFirst("([^0-9]?)[0-9]{1,2}([^0-9]?)", "$1mm$2");
            parse = parse.replaceFirst("([^0-9]?)[0-9]{1,2}([^0-9]?)", "$1ss$2");
            SimpleDateFormat format = new SimpleDateFormat(parse);
            format.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            // The original text, not the built pattern, is parsed; a mismatch throws
            // ParseException to the caller.
            d = format.parse(date);
        }
        return d;
    }

    /**
     * Formats with a caller-supplied pattern in GMT+8; a null date returns null before any
     * formatter is built, and a formatting exception is printed and also gives null.
     */
    public static String dateToStr(Date date, String FORMAT) {
        if (date == null) {
            return null;
        } else {
            // A new formatter per call is needed because SimpleDateFormat keeps mutable state, so
            // nothing is shared between threads.
            SimpleDateFormat dateFromat = new SimpleDateFormat(FORMAT);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            String result = null;

            try {
                result = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Same as dateToStr(Date, String) with the fixed yyyy-MM-dd HH:mm:ss pattern; an instant at
     * 07:08:09 on 2024-05-06 in GMT+8 gives exactly that text.
     */
    public static String dateToStr(Date date) {
        if (date == null) {
            return null;
        } else {
            SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            String result = null;

            try {
                result = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Accepts only the exact yyyy-MM-dd HH:mm:ss form, read as GMT+8; null, mismatched text or any
     * other failure is swallowed and returns -1.
     */
    public static long strToTimeStamp(String str) {
        SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        long result = -1L;
        try {
            Date date = dateFromat.parse(str);
            result = date.getTime();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Date part only, yyyy-MM-dd in GMT+8; null in, null out.
     */
    public static String dateToStrWithoutTime(Date date) {
        if (date == null) {
            return null;
        } else {
            SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd");
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            String result = null;

            try {
                result = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * 日期转成Long
     *
     * @param date 时间字符串
     * @return long type
     */
    public static long dateToLong(String date) {
        long result = 0;
        if (date != null) {
            try {
                // Empty text makes parseStringToDate return null, and the exception from getTime
                // is caught like a parse failure, so both give 0, as does a null argument.
                Date dateTime = parseStringToDate(date);
                result = dateTime.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 日期转成字符，到分钟精确。格式：yyyy年MM月dd日 HH:mm
     *
     * @param date 时间
     * @return string
     */
    public static String dateToChineseStr(String date) {
        String result = null;
        if (date == null) {
            result = null;
        } else {
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT_CHINESE);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            try {
                // Parses with the inferred pattern and reformats, e.g. 2024-05-06 07:08:09 becomes
                // 2024年05月06日 07:08. Empty text gives an empty string; a parse failure is printed
                // and leaves null.
                Date dateTime = parseStringToDate(date);
                result = dateTime != null ? dateFromat.format(dateTime) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Date格式：MM月dd日 HH:mm
     *
     * @param date
     * @return
     */
    public static String dateToStrNoYear(Date date) {
        // timeStampToDesc uses this form when isAccurate is set and the gap exceeds three days.
        if (date == null) {
            return null;
        } else {
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT_NOYEAR);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            String result = null;

            try {
                result = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Date格式：MM月dd日
     *
     * @param date
     * @return
     */
    public static String dateToStrMonth(Date date) {
        // Example output: 05月06日; null in, null out.
        if (date == null) {
            return null;
        } else {
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT_MONTH);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            String result = null;

            try {
                result = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Date 格式：MM-dd
     *
     * @param date
     * @return
     */
    public static String dateToStrMonth2(Date date) {
        // Example output: 05-06; null in, null out.
        if (date == null) {
            return null;
        } else {
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT_MONTH2);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            String result = null;

            try {
                result = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * 不足2位左补0
     *
     * @param value
     * @return
     */
    public static String LeftPad_Tow_Zero(int value) {
        // Pattern 00 pads to at least two digits: 7 gives 07, 12 stays 12, 123 stays 123 and -5
        // gives -05.
        DecimalFormat format = new DecimalFormat("00");
        return format.format(value);
    }

    /**
     * 构建日期
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String buildChineseDate(int year, int month, int day) {
        // month is zero-based as returned by Calendar.MONTH and is shifted by one, so (2024, 0, 5)
        // gives 2024年01月05日.
        return year + "年" + LeftPad_Tow_Zero(month + 1) + "月" + LeftPad_Tow_Zero(day) + "日";
    }

    /**
     * 构建日期
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String buildDate(int year, int month, int day) {
        // Same zero-based month rule with dashes: (2024, 11, 31) gives 2024-12-31.
        return year + "-" + LeftPad_Tow_Zero(month + 1) + "-" + LeftPad_Tow_Zero(day);
    }

    /**
     * hasSecond chooses HH:mm:ss or HH:mm, each part padded to two digits, e.g. (9, 5, 0, false)
     * gives 09:05.
     */
    public static String buildTime(int hour, int minute, int second, boolean hasSecond) {
        if (hasSecond) {
            return LeftPad_Tow_Zero(hour) + ":" + LeftPad_Tow_Zero(minute) + ":" + LeftPad_Tow_Zero(second);
        } else {
            return LeftPad_Tow_Zero(hour) + ":" + LeftPad_Tow_Zero(minute);
        }
    }

    /**
     * string转date
     *
     * @param str
     * @return
     */
    public static Date strToDate(String str) {
        if (str == null) {
            return null;
        } else {
            str.trim();
            // Only yyyy-MM-dd HH:mm:ss in GMT+8 is accepted; a mismatch is printed and the method
            // returns null.
            SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            Date date = null;

            try {
                date = dateFromat.parse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return date;
        }
    }

    /**
     * 获取当前月份天数
     *
     * @return
     */
    public static int getCurrentMonthDayCount(int year, int month) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // The lenient Calendar rolls day 0 back to the last day of the previous month, so with a
        // one-based month the result is that month's length: (2024, 2) sets index 2, March, day 0
        // becomes 29 February and 29 is returned.
        cal.set(year, month, 0, 0, 0, 0);
        return cal.get(Calendar.DATE);
    }

    /**
     * 返回当前时间天
     * @param str 格式yyyy-MM-dd HH:mm:ss
     * @return 当天
     */
    public static int getCurrentMonthDate(String str) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // The text goes through strToDate, so it must be in yyyy-MM-dd HH:mm:ss form; the result
        // is the GMT+8 day of the month, e.g. 6 for 2024-05-06 07:08:09.
        cal.setTime(strToDate(str));
        return cal.get(Calendar.DATE);
    }

    /**
     * 获取当前系统日期
     *
     * @return
     */
    public static String getCurrentSystemDate() {
        // Calendar.MONTH is zero-based here and buildChineseDate adds the one, giving e.g.
        // 2024年05月06日.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        return buildChineseDate(year, month, day);
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getCurrentSystemTime(boolean hasSecond) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Seconds are passed as 0, so with hasSecond the text ends in :00, e.g. 14:07:00.
        return buildTime(hour, minute, 0, hasSecond);
    }

    public static String[] separateDateAndTime(String str) {
        // Splits on each single space: 2024-05-06 07:08:09 gives {2024-05-06, 07:08:09}; text
        // without a space gives a one-element array.
        return str.split(" ");
    }

    /**
     * @param timeStr 时间字符串
     * @param minutes 当前时间提前多久判断
     * @return 是否过去
     */
    public static boolean timeIsPast(String timeStr, int minutes) {
        boolean flag = false;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        try {
            // Empty text parses to null and a ParseException is printed; both leave the result
            // false.
            Date dateTime = parseStringToDate(timeStr);
            if (dateTime != null) {
                // Positive minutes become milliseconds and move the threshold earlier: with 30 and
                // a time of 10:00, the result turns true from 09:30 on.
                int delayTime = minutes > 0 ? minutes * 60 * 1000 : minutes;
                if (cal.getTime().getTime() >= dateTime.getTime() - delayTime) {
                    flag = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断时间是否不早于当前时间
     *
     * @param timeStr
     * @return
     */
    public static boolean timeIsPast(String timeStr) {
        boolean flag = false;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        try {
            Date dateTime = parseStringToDate(timeStr);
            // True only when the parsed time is at or after the current instant; empty or
            // unparseable text gives false.
            if (dateTime != null && dateTime.getTime() >= cal.getTime().getTime()) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean timeIsPast(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // Same test for a Date: true when date is now or later, false for null or an earlier date.
        return !(date == null || date.getTime() < cal.getTime().getTime());
    }

    /**
     * 根据时间戳获取月份
     *
     * @param time
     * @return
     */
    public static String getChMonthFromLongTime(long time) {
        // Calendar and formatter share the GMT+8 zone, so the month shown is the one in that zone,
        // e.g. 05月 for a May instant.
        DateFormat formatter = new SimpleDateFormat("MM月");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * 根据时间戳获取日
     *
     * @param time
     * @return
     */
    public static String getDateFromLongTime(long time) {
        // Two-digit day of month in GMT+8, e.g. 06.
        DateFormat formatter = new SimpleDateFormat("dd");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * 年月日
     *
     * @param time
     * @return
     */
    public static String getDateTimeFromLongTime(long time) {
        // Same output as dateToStrWithoutTime for new Date(time).
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    public static String getDateFromLongTimeWithTime(long time) {
        // Full yyyy-MM-dd HH:mm:ss text in GMT+8 from epoch milliseconds.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    public static String getDateFromLongTimeWithTimeNoYear(long time) {
        // MM月dd日 HH:mm, matching dateToStrNoYear for new Date(time).
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT_NOYEAR);
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * @return 获取当前的时间戳
     */
    public static long getCurrentTime() {
        // Epoch milliseconds do not depend on the zone, so this is the current system time in
        // milliseconds.
        Calendar cl = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        return cl.getTimeInMillis();
    }

    /**
     * 转化时间戳为文字描述
     *
     * @param timeStamp 时间戳
     * @return String 相对于现在的时间描述 例：3分钟前，1小时前
     */
    public static String timeStampToDesc(long timeStamp, boolean isAccurate) {
        // 获取当前系统时间戳
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        // 求相差时间
        long s = Math.abs(timeStamp - nowTimeStamp) / 1000;
        // s comes from an absolute gap, so past and future share the same buckets and only
        // suffixStr differs; each unit is truncated, e.g. 150 s gives m = 2 and 2分钟前. A stamp
        // equal to now counts as past.
        long m = s / 60;
        long h = m / 60;
        long d = h / 24;

        StringBuilder result = new StringBuilder();
        String suffixStr;
        if (timeStamp > nowTimeStamp) {
            suffixStr = AFTER;
        } else {
            suffixStr = BEFORE;
        }
        // 转换相差时间文字描述
        if (s >= 0 && s < 60) {
            // Any gap under 60 s, before or after now, gives 刚刚 with no suffix.
            result.append(MOMENT);
        } else if (m >= 1 && m < 60) {
            result.append(m);
            result.append(MINUTES);
            result.append(suffixStr);
        } else if (h >= 1 && h < 24) {
            // From 1 to 23 hours, e.g. 7,300 s gives h = 2 and 2小时前 or 2小时后.
            result.append(h);
            result.append(HOURS);
            result.append(suffixStr);
        } else if (d >= 1 && d <= 3) {
            // d up to 3 inclusive prints the count, so 3 days 20 hours ago gives 3天前.
            result.append(d);
            result.append(DAYS);
            result.append(suffixStr);
        } else if (d > 3) {
            // Beyond three days, isAccurate shows the stamp's own MM月dd日 HH:mm, otherwise the
            // count is capped at 3, e.g. 10 days ago still gives 3天前.
            if (isAccurate) {
                result.append(DateFormatUtil.dateToStrNoYear(new Date(timeStamp)));
            } else {
                result.append(3);
                result.append(DAYS);
                result.append(suffixStr);
            }
        }
        return result.toString();
    }

    /**
     * 生成xx时间加入格式
     * @param timeStamp
     * @return
     */
    public static String joinedAgoDesc(long timeStamp) {
        // 获取系统时间
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        String result = null;
        if (timeStamp > nowTimeStamp) {
            // A stamp later than now returns null.
            return result;
        } else {
            // Months are 30-day blocks and years are 12 such blocks, 360 days: 45 days gives
            // 加入1个月, and 400 days gives month 13, year 1 and 加入1年.
            long s = Math.abs(nowTimeStamp - timeStamp) / 1000;
            long m = s / 60;
            long h = m / 60;
            long d = h / 24;
            long month = d / 30;
            long year = month / 12;

            if (d <= 1) {
                // Anything under two full days, including a few seconds, reads 加入1天.
                result = JOIN + 1 + DAYS;
            } else if (d > 1 && d < 30) {
                result = JOIN + d + DAYS;
            } else if (month >= 1 && month < 12) {
                result = JOIN + month + MONTHS;
            } else if (year >= 1) {
                result = JOIN + year + YEARS;
            }
        }
        return result;
    }

    /**
     * 格式：前天/昨天/今天/明天/后天（或 yyyy-M-d） HH:00-HH:00，结束时间为开始时间加 time 小时
     *
     * @param date
     * @return
     */
    public static String dayAndHourRangeDesc(Date date, int time) {
        if (date == null) {
            return "";
        }
        StringBuilder desc = new StringBuilder();

        // 获取系统时间
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar thatCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        thatCalendar.setTime(date);
        // Only DAY_OF_YEAR values are subtracted, with no year check; a difference from -2 to 2
        // picks a word label, and any other prints year-month-day without padding, e.g. 2024-5-6.
        int ofDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int thatOfDay = thatCalendar.get(Calendar.DAY_OF_YEAR);
        int thatHour = thatCalendar.get(Calendar.HOUR_OF_DAY);
        int thatMin = thatCalendar.get(Calendar.MINUTE);
        int differOfDay = thatOfDay - ofDay;
        switch (differOfDay) {
            case -2:
                desc.append("前天");
                break;
            case -1:
                desc.append("昨天");
                break;
            case 0:
                desc.append("今天");
                break;
            case 1:
                desc.append("明天");
                break;
            case 2:
                desc.append("后天");
                break;
            default:
                desc.append(thatCalendar.get(Calendar.YEAR)).append("-")
                        .append(thatCalendar.get(Calendar.MONTH)+1).append("-")
                        .append(thatCalendar.get(Calendar.DAY_OF_MONTH));
        }
        desc.append(" ");
        // The start hour is padded by hand and the end hour by LeftPad_Tow_Zero; minutes are
        // always shown as 00, so 09:40 with time 2 gives 09:00-11:00.
        if (thatHour < 10) {
            desc.append("0");
        }
        desc.append(thatHour);
        desc.append(":").append("00");
        desc.append("-").append(LeftPad_Tow_Zero(thatHour + time)).append(":00");

        return desc.toString();
    }

    /**
     * 开始于什么时间
     * @return
     */
    public static String startAtString(Date date){
        // Same day label as dayAndHourRangeDesc followed by the zero-padded hour and 点, e.g. 今天
        // 09点.
        StringBuilder desc = new StringBuilder();

        // 获取系统时间
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Calendar thatCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        thatCalendar.setTime(date);
        int ofDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int thatOfDay = thatCalendar.get(Calendar.DAY_OF_YEAR);
        int thatHour = thatCalendar.get(Calendar.HOUR_OF_DAY);
        // As in dayAndHourRangeDesc, only the day of the year is compared, so a date in a different
        // year uses the numeric form.
        int differOfDay = thatOfDay - ofDay;
        switch (differOfDay) {
            case -2:
                desc.append("前天");
                break;
            case -1:
                desc.append("昨天");
                break;
            case 0:
                desc.append("今天");
                break;
            case 1:
                desc.append("明天");
                break;
            case 2:
                desc.append("后天");
                break;
            default:
                desc.append(thatCalendar.get(Calendar.YEAR)).append("-")
                        .append(thatCalendar.get(Calendar.MONTH)+1).append("-")
                        .append(thatCalendar.get(Calendar.DAY_OF_MONTH));
        }
        desc.append(" ");
        if (thatHour < 10) {
            desc.append("0");
        }
        desc.append(thatHour);
        desc.append("点");
        return desc.toString();
    }
    public static boolean isOneWeek(long time) {
        boolean isOneWeek = false;
        // 获取系统时间
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        // A stamp at or after now, or a negative one, returns false at once.
        if (nowTimeStamp <= time || time < 0) {
            return isOneWeek;
        } else {
            long resultTime = nowTimeStamp - time;
            // 7 × 24 h in milliseconds is 604,800,000, which fits in int; only gaps strictly over
            // one week return true.
            long oneWeekstamp = 60 * 60 * 24 * 7 * 1000;
            if (resultTime > oneWeekstamp) {
                isOneWeek = true;
            }

        }
        return isOneWeek;
    }

    public static String lastDays(long timestamp) {
        String desc = null;
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        long lastTS = timestamp - nowTimeStamp;
        if (lastTS > 0) {
            // Integer division truncates: 36 hours left gives 1 and 1天后到期, 20 hours gives 0 and
            // 即将到期; zero or negative remaining time gives 已到期.
            long nDays = lastTS / (24 * 60 * 60 * 1000);
            if (nDays < 1) {
                desc = "即将到期";
            } else {
                try {
                    desc = nDays + "天后到期";
                } catch (Exception e) {
                }
            }

        } else {
            desc = "已到期";
        }
        return desc;
    }

    public static String buildDateDeadline(long timestamp) {
        String desc = null;
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        long lastTS = timestamp - nowTimeStamp;
        if (lastTS > 0) {
            String append = "内有效";
            float per_day_ms = 24 * 60 * 60 * 1000;
            // Days are rounded, not truncated: 36 hours left gives 1.5 and 2天内有效, while 11 hours
            // gives 0 and falls to the hour count, 11小时内有效.
            float n = lastTS / per_day_ms;
            try {
                long nDays = Math.round(n);
                if (nDays < 1) {
                    float per_hour_ms = 60 * 60 * 1000;
                    long nHours = Math.round(lastTS / per_hour_ms);
                    if (nHours >= 1) {
                        desc = nHours + "小时" + append;
                    } else {
                        float per_minutes_ms = 60 * 1000;
                        long nMinutes = Math.round(lastTS / per_minutes_ms);
                        if (nMinutes > 30) {
                            desc = nMinutes + "分钟" + append;
                        } else {
                            desc = "不限时间";
                        }
                    }
                } else {
                    desc = nDays + "天" + append;
                }

            } catch (Exception e) {
            }

        } else {
            // Zero or negative remaining time reads 不限时间.
            desc = "不限时间";
        }
        return desc;
    }

    // 当天显示 HH:mm，否则显示 M-d
    public static String getNoticeString(String dateString) {
        // The text must match yyyy-MM-dd HH:mm:ss because strToDate parses it.
        Date d = strToDate(dateString);
        Calendar thatCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        thatCalendar.setTime(d);
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // Same day means equal day of month, month and year, all read in GMT+8, so 2024-05-06
        // 07:08:09 viewed on that day gives 07:08.
        if (nowCalendar.get(Calendar.DAY_OF_MONTH) == thatCalendar.get(Calendar.DAY_OF_MONTH) && nowCalendar.get(Calendar.MONTH) == thatCalendar.get(Calendar.MONTH) && nowCalendar.get(Calendar.YEAR) == thatCalendar.get(Calendar.YEAR)) {
            return LeftPad_Tow_Zero(thatCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + LeftPad_Tow_Zero(thatCalendar.get(Calendar.MINUTE));
        } else {
            return  (thatCalendar.get(Calendar.MONTH) + 1) + "-" + thatCalendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * 判断两个时间的长度时间是大于多少的。
     * @param first 时间一
     * @param second 时间二
     * @param bigNum 大的时间
     * @return true:first时间大于second时间且差值大于bigNum
     */
    public static boolean isBiggerThan(long first, long second, long bigNum) {
        // All comparisons are strict: first 5000, second 1000 and bigNum 3000 give true, but
        // bigNum 4000, or any bigNum of 0 or less, gives false.
        return bigNum > 0 && first > second && first - second > bigNum;
    }
}
