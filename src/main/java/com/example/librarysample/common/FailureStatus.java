/*
 * Lists failure kinds; the constructor discards its string, so each constant carries only its
 * name.
 */
package com.example.librarysample.common;

public enum FailureStatus {
  EMPTY("EMPTY"),
  RETROFIT_ERROR("RETROFIT_ERROR"),
  INSTALL_REFERRER_ERROR("INSTALL_REFERRER_ERROR"),
  NOT_REGISTER_APP_KEY("NOT_REGISTER_APP_KEY"),
  TIME_OUT("TIME_OUT");

  FailureStatus(String str) {
  }
}
