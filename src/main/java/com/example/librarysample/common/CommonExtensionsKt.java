/*
 * Serializes any non-null object to a JSON string, using a new Gson instance for each call.
 */
package com.example.librarysample.common;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

public final class CommonExtensionsKt {
  public static final String toJsonString(Object obj) {
    Intrinsics.checkNotNullParameter(obj, "<this>");
    String json = new Gson().toJson(obj);
    Intrinsics.checkNotNullExpressionValue(json, "toJsonString");
    return json;
  }
}
