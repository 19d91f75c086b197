package com.example.librarysample;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.librarysample";
  public static final String BUILD_TYPE = "debug";
}
