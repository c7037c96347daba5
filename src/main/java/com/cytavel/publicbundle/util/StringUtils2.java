package com.cytavel.publicbundle.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 字符的常用操作
 */
public class StringUtils2 {


  /**
   * 判断字符串不为null且不为空("")
   *
   * @param s the String to check, may be null
   * @return <code>true</code> if the String is not null and not empty
   */
  public static boolean isNotEmpty(String s) {
    return !TextUtils.isEmpty(s);
  }

  /**
   * 判断字符串为null或为空("")
   *
   * @param s the String to check, may be null
   * @return <code>true</code> if the String is null or empty
   */
  public static boolean isEmpty(String s) {
    return TextUtils.isEmpty(s);
  }

  /**
   * A null list counts as empty.
   */
  public static boolean isListNotEmpty(List list) {
    return list != null && !list.isEmpty();
  }

  public static boolean isListEmpty(List list) {
    return list == null || list.isEmpty();
  }

  /**
   * Both null and "" fall back to defaultValue.
   */
  public static String defaultIfEmpty(String value, String defaultValue) {
    return TextUtils.isEmpty(value) ? defaultValue : value;
  }

  public static String emptyToBlank(String src) {
    // The result is never null. Both null and "" become "".
    return StringUtils2.defaultIfEmpty(src, "");
  }

  /**
   * The string, never null: null becomes "".
   */
  public static String checkString(String src) {
    return emptyToBlank(src);
  }


}
