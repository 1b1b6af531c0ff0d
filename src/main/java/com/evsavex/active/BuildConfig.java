package com.evsavex.active;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.evsavex.active";
  public static final String LIBRARY_PACKAGE_NAME = "com.evsavex.active";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SERVICE_URL_ACTIVE = "http://service-a.example/";
  public static final String SERVICE_URL_SJLSK = "http://service-b.example/api.html";
}
