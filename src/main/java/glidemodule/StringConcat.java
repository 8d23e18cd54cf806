/*
 * String-joining helpers; a null argument is appended as the text "null" rather than causing a
 * failure.
 */
package glidemodule;

public final class StringConcat {
  public static String concat(String str, Object obj) {
    return str + obj;
  }

  public static String concatFive(
      String str1, String str2, String str3, String str4, String str5) {
    return new StringBuffer().append(str1).append(str2).append(str3).append(str4).append(str5).toString();
  }

  /**
   * Appends to the caller's builder, so the builder keeps the added text, and returns the
   * builder's whole content.
   */
  public static String appendTwo(StringBuilder builder, String str1, String str2) {
    builder.append(str1);
    builder.append(str2);
    return builder.toString();
  }

  public static StringBuilder concatToBuilder(String str, String str2) {
    return new StringBuilder().append(str).append(str2);
  }
}
