package com.ixvivex.payment.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text to time.
 */
public class BasisTimesUtils {

  /**
   * "yyyy-MM-dd" to milliseconds since the epoch; 0 when the text is no such date.
   */
  public static long getLongTimeOfYMD(String time) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return 0;
  }
}
