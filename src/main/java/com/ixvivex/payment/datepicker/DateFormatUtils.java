package com.ixvivex.payment.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and timestamps for the date picker: "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with time.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * 时间戳转字符串
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return getFormat(isPreciseTime).format(new Date(timestamp));
    }

    /**
     * 字符串转时间戳; 0 when the text is no such date.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            return getFormat(isPreciseTime).parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static SimpleDateFormat getFormat(boolean isPreciseTime) {
        return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD,
                Locale.CHINA);
    }
}
