/*
 * Provides one shared entry point that creates a builder bound to a context. The builder collects
 * settings through chained setters, and build hands the context to the inherited
 * checkInstallReferrer.
 */
package com.example.librarysample;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("StaticFieldLeak")
public final class InstallReferrerManagerNormal {

  /**
   * Sole instance; the private constructor keeps other code from creating more.
   */
  public static final InstallReferrerManagerNormal INSTANCE = new InstallReferrerManagerNormal();

  private InstallReferrerManagerNormal() {
  }

  /**
   * Rejects a null context, then returns a new builder on each call.
   */
  public final Builder create(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return new Builder(context);
  }

  public static final class Builder extends InstallReferrerBuilder<Builder> {

    /**
     * Held for the builder's lifetime and passed to checkInstallReferrer when build runs.
     */
    private final Context context;

    public Builder(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
    }


    public final void build() {
      checkInstallReferrer(context);
    }

    /**
     * Overrides narrow the return type to Builder so calls chain; each argument goes through Intrinsics.checkNotNullParameter
     * before the parent setter.
     */
    @Override
    public Builder setAppKey(String appKey) {
      Intrinsics.checkNotNullParameter(appKey, "appKey");
      return super.setAppKey(appKey);
    }

    @Override
    public Builder setDefaultMediaKey(String defaultMediaKey) {
      Intrinsics.checkNotNullParameter(defaultMediaKey, "defaultMediaKey");
      return super.setDefaultMediaKey(defaultMediaKey);
    }

    @Override
    public Builder setGoogleADID(String googleADID) {
      Intrinsics.checkNotNullParameter(googleADID, "googleADID");
      return super.setGoogleADID(googleADID);
    }

    @Override
    public Builder setResultListener(InstallReferrerResultListener installReferrerResultListener) {
      Intrinsics.checkNotNullParameter(installReferrerResultListener, "installReferrerResultListener");
      return super.setResultListener(installReferrerResultListener);
    }

    /**
     * There is no null check here because the argument is a primitive int, and this override
     * enforces no range.
     */
    @Override
    public Builder setTimeOutSecond(int i) {
      return super.setTimeOutSecond(i);
    }
  }

}
