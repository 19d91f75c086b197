package com.example.librarysample;

import android.annotation.SuppressLint;
import android.content.Context;

import ud.f_2;

/**
 * Shared entry point; create returns a new Builder holding the given context.
 */
@SuppressLint("StaticFieldLeak")
public final class InstallReferrerManagerNormal {

  /**
   * The only instance, since the constructor is private.
   */
  public static final InstallReferrerManagerNormal INSTANCE = new InstallReferrerManagerNormal();

  private InstallReferrerManagerNormal() {
  }

  public final Builder create(Context context) {
    f_2.f(context, "context");
    return new Builder(context);
  }

  public static final class Builder extends InstallReferrerBuilder<Builder> {

    private final Context context;

    public Builder(Context context) {
      f_2.f(context, "context");
      this.context = context;
    }


    /**
     * Starts the referrer check with the context given at creation.
     */
    public final void build() {
      checkInstallReferrer(context);
    }

    /**
     * Overrides narrow the return type to Builder so calls chain; each argument goes through f_2.f
     * before the parent setter.
     */
    @Override
    public Builder setAppKey(String appKey) {
      f_2.f(appKey, "appKey");
      return super.setAppKey(appKey);
    }

    @Override
    public Builder setDefaultMediaKey(String defaultMediaKey) {
      f_2.f(defaultMediaKey, "defaultMediaKey");
      return super.setDefaultMediaKey(defaultMediaKey);
    }

    @Override
    public Builder setGoogleADID(String googleADID) {
      f_2.f(googleADID, "googleADID");
      return super.setGoogleADID(googleADID);
    }

    @Override
    public Builder setResultListener(InstallReferrerResultListener installReferrerResultListener) {
      f_2.f(installReferrerResultListener, "installReferrerResultListener");
      return super.setResultListener(installReferrerResultListener);
    }

    @Override
    public Builder setTimeOutSecond(int i) {
      return super.setTimeOutSecond(i);
    }
  }

}
