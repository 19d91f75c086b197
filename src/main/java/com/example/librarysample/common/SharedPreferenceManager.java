/*
 * Stores a media key and a user key in one named SharedPreferences file, passing each value
 * through ComEncrypt on write and on read. Setters call encodeText before saving, and getters read
 * the stored text, which defaults to an empty string, and pass it to decodeText. Both directions
 * turn failures into empty strings, so a getter can return an empty string instead of throwing.
 */
package com.example.librarysample.common;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SharedPreferenceManager {
  private static final String PREF_NAME = "PREF_INSTALL_MANAGER";
  private static final int PREF_MODE = 0;
  private static final String PREF_KEY_MEDIA_KEY = "PREF_KEY_MEDIA_KEY";
  private static final String PREF_KEY_USER_KEY = "PREF_KEY_USER_KEY";

  public static final Companion Companion = new Companion(null);

  private final SharedPreferences sharedPreferences;

  private final void edit(
      SharedPreferences sharedPreferences, Function1<? super SharedPreferences.Editor, Unit> block) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    Intrinsics.checkNotNullExpressionValue(editor, "edit()");
    block.invoke(editor);
    sharedPreferences.edit().apply();
  }

  public SharedPreferenceManager(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Opens the preferences file once, and every getter and setter shares this instance.
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPreferences(PREF_NAME, PREF_MODE)");
    this.sharedPreferences = sharedPreferences;
  }

  public final String getMediaKey() {
    ComEncrypt comEncrypt = ComEncrypt.INSTANCE;
    // String.valueOf turns a null result into the text "null" before decoding, while a missing key
    // reads as the empty default.
    String string = this.sharedPreferences.getString(PREF_KEY_MEDIA_KEY, "");
    return comEncrypt.decodeText(String.valueOf(string));
  }

  public final String getUserKey() {
    ComEncrypt comEncrypt = ComEncrypt.INSTANCE;
    String string = this.sharedPreferences.getString(PREF_KEY_USER_KEY, "");
    return comEncrypt.decodeText(String.valueOf(string));
  }

  public final void setMediaKey(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    SharedPreferences sharedPref = sharedPreferences;
    SharedPreferences.Editor edit = sharedPref.edit();
    Intrinsics.checkNotNullExpressionValue(edit, "edit()");
    // apply writes to memory at once and saves to disk asynchronously, so a following read sees
    // the new value.
    edit.putString(PREF_KEY_MEDIA_KEY, ComEncrypt.INSTANCE.encodeText(value)).apply();
    sharedPref.edit().apply();
  }

  public final void setUserKey(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    SharedPreferences sharedPref = sharedPreferences;
    SharedPreferences.Editor edit = sharedPref.edit();
    Intrinsics.checkNotNullExpressionValue(edit, "edit()");
    edit.putString(PREF_KEY_USER_KEY, ComEncrypt.INSTANCE.encodeText(value)).apply();
    sharedPref.edit().apply();
  }

  /**
   * Holds no members. The public constructor taking a DefaultConstructorMarker only delegates to
   * the private one, which lets the static field be built with null.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
