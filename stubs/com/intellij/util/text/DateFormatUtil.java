// Stand-in for the host's class: formats dates for the user.
package com.intellij.util.text;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatUtil {
  public static String formatDate(Date date) {
    return DateFormat.getDateInstance().format(date);
  }
}
