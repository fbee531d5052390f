package com.pelbelor.qiaokao.aphone;

/**
 * Generated permissions
 */
public final class ManifestPermissions {
  /**
   * Generated permissions
   */
  public static final class JPushPermissions {
    /**
     * Generated permission {@code com.pelbelor.hbqk.aphone.permission.JPUSH_MESSAGE}
     */
    public static final String JPUSH_MESSAGE = "com.pelbelor.hbqk.aphone.permission.JPUSH_MESSAGE";
  }
}
