/*
 * Callback pair that receives either success or a failure kind with its exception.
 */
package com.example.librarysample;

import com.example.librarysample.common.FailureStatus;

public interface InstallReferrerResultListener {
  void onSuccess();
  void onFailure(FailureStatus failureType, Exception exception);

}
