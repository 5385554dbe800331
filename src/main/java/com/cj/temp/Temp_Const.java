package com.cj.temp;

/** This interface defines constant values to be used by classes in this package.
 */
public interface Temp_Const
{
  /**
   * Session attribute key under which the shared Holder is stored.
   */
  public static final String TEMPNAMES = "cjtmpnms";  // used as a key for session attribute
  /**
   * Count of random digits getName appends.
   */
  public static final int HOW_LONG = 9;
}
