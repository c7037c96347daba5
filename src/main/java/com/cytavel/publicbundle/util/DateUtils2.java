package com.cytavel.publicbundle.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils2 {
  /**
   * 将日期按照指定的格式转成为字符串
   *
   * @param date    Date
   * @param pattern String
   * @return String
   */
  public static String formatDate(Date date, String pattern) {
    // A null date gives an empty string, not null.
    if (date == null) {
      return "";
    }
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It uses
    // the default locale.
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    return sdf.format(date);
  }
}
