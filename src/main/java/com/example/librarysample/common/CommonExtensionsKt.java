package com.example.librarysample.common;

import com.google.gson.Gson;

import ud.f_2;

public final class CommonExtensionsKt {
  /**
   * Serializes with a new Gson instance on each call.
   */
  public static final String toJsonString(Object obj) {
    f_2.f(obj, "<this>");
    String json = new Gson().toJson(obj);
    f_2.e(json, "toJsonString");
    return json;
  }
}
