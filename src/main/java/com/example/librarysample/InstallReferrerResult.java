/*
 * Mutable outcome holder: success defaults to false and failure info defaults to EMPTY until a
 * caller sets them.
 */
package com.example.librarysample;

import com.example.librarysample.common.FailureStatus;

import kotlin.jvm.internal.Intrinsics;

public final class InstallReferrerResult {
  private boolean isSuccess;
  private FailureStatus failureInfo = FailureStatus.EMPTY;

  public final FailureStatus getFailureInfo() {
    return failureInfo;
  }

  public final boolean isSuccess() {
    return isSuccess;
  }

  public final void setFailureInfo(FailureStatus failureStatus) {
    // Rejects null, so failureInfo is never null.
    Intrinsics.checkNotNullParameter(failureStatus, "<set-?>");
    failureInfo = failureStatus;
  }

  public final void setSuccess(boolean success) {
    isSuccess = success;
  }
}
