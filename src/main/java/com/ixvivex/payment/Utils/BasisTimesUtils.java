package com.ixvivex.payment.Utils;

import com.ixvivex.payment.datepicker.DateFormatUtils;

/**
 * Date text to time.
 */
public class BasisTimesUtils {

  /**
   * "yyyy-MM-dd" to milliseconds since the epoch; 0 when the text is no such date.
   */
  public static long getLongTimeOfYMD(String time) {
    return DateFormatUtils.str2Long(time, false);
  }
}
