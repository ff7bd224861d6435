package com.jaldazo.storeaa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldazo.storeaa";
  public static final String BUILD_TYPE = "release";
  public static final String apiBaseURL = "https://api.appstore.example:8443/";
  public static final String MiriStoreWebUrl = "https://www.appstore.example/store";
  public static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
}
