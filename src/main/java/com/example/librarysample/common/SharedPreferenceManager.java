package com.example.librarysample.common;

import android.content.Context;
import android.content.SharedPreferences;

import results.VoidResult;

import functions.OneArgFunction;

import ud.d_2;
import ud.f_2;

/**
 * Keeps media and user keys in one preferences file, encrypted on write and decrypted on read.
 */
public final class SharedPreferenceManager {
  private static final String PREF_NAME = "PREF_INSTALL_MANAGER";
  /**
   * 0 is Android's private mode; the constructor passes the literal 0 directly.
   */
  private static final int PREF_MODE = 0;
  private static final String PREF_KEY_MEDIA_KEY = "PREF_KEY_MEDIA_KEY";
  private static final String PREF_KEY_USER_KEY = "PREF_KEY_USER_KEY";

  /**
   * Holds no state; the constructor argument is ignored.
   */
  public static final Companion Companion = new Companion(null);

  private final SharedPreferences sharedPreferences;

  private final void edit(
      SharedPreferences sharedPreferences, OneArgFunction<? super SharedPreferences.Editor, VoidResult> block) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    f_2.e(editor, "edit()");
    block.invoke(editor);
    sharedPreferences.edit().apply();
  }

  public SharedPreferenceManager(Context context) {
    f_2.f(context, "context");
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
    f_2.e(sharedPreferences, "context.getSharedPreferences(PREF_NAME, PREF_MODE)");
    this.sharedPreferences = sharedPreferences;
  }

  public final String getMediaKey() {
    ComEncrypt comEncrypt = ComEncrypt.INSTANCE;
    // A missing entry defaults to an empty string; String.valueOf turns a null into the text
    // "null" instead of throwing.
    String string = this.sharedPreferences.getString(PREF_KEY_MEDIA_KEY, "");
    return comEncrypt.decodeText(String.valueOf(string));
  }

  public final String getUserKey() {
    ComEncrypt comEncrypt = ComEncrypt.INSTANCE;
    String string = this.sharedPreferences.getString(PREF_KEY_USER_KEY, "");
    return comEncrypt.decodeText(String.valueOf(string));
  }

  public final void setMediaKey(String value) {
    f_2.f(value, "value");
    SharedPreferences sharedPref = sharedPreferences;
    SharedPreferences.Editor edit = sharedPref.edit();
    f_2.e(edit, "edit()");
    // The value is encrypted before storing, and apply() returns before the write reaches disk.
    edit.putString(PREF_KEY_MEDIA_KEY, ComEncrypt.INSTANCE.encodeText(value)).apply();
    sharedPref.edit().apply();
  }

  public final void setUserKey(String value) {
    f_2.f(value, "value");
    SharedPreferences sharedPref = sharedPreferences;
    SharedPreferences.Editor edit = sharedPref.edit();
    f_2.e(edit, "edit()");
    edit.putString(PREF_KEY_USER_KEY, ComEncrypt.INSTANCE.encodeText(value)).apply();
    sharedPref.edit().apply();
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(d_2 marker) {
      this();
    }
  }
}
