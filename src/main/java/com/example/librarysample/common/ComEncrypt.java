/*
 * Singleton wrapper that runs strings through CryptoHelper with a fixed key and turns any failure
 * into an empty string.
 */
package com.example.librarysample.common;

import app.util.CryptoHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ComEncrypt {
  public static final ComEncrypt INSTANCE = new ComEncrypt();

  private static final String AES_KEY = "YOUR_AES_KEY_PLACEHOLDER";

  private ComEncrypt() {
  }

  public final String decodeText(String str) {
    String result;
    // decodeText calls CryptoHelper.encrypt. A null result fails the check inside the try, so it
    // also yields an empty string.
    try {
      result = CryptoHelper.encrypt(str, AES_KEY);
      Intrinsics.checkNotNullExpressionValue(result, "{\n            AES256Ciph\u2026e(str, AES_KEY)\n        }");
    } catch (Exception e) {
      result = "";
    }
    return result;
  }

  public final String encodeText(String str) {
    String result;
    try {
      // encodeText calls CryptoHelper.decrypt and falls back to the same empty string.
      result = CryptoHelper.decrypt(str, AES_KEY);
      Intrinsics.checkNotNullExpressionValue(result, "{\n            AES256Ciph\u2026e(str, AES_KEY)\n        }");
    } catch (Exception e) {
      result = "";
    }
    return result;
  }
}
