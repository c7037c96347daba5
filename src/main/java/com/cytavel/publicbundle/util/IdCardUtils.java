/*
 * Checks only the shape of an ID number: 15 digits, 18 digits, or 17 digits followed by x or X. No
 * checksum is verified.
 */
package com.cytavel.publicbundle.util;

public class IdCardUtils {

  /**
   * 判断是否符合身份证号的长度
   * @param identity
   * @return
   */
  public static boolean isValidIdCard(String identity) {
    return identity.matches("[0-9]{17}x")
            || identity.matches("[0-9]{15}")
            || identity.matches("[0-9]{17}X")
            || identity.matches("[0-9]{18}");
  }

}
