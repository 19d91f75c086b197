/*
 * Reads the Play install referrer, turns it and device details into an encrypted login request,
 * sends it to a login server and reports the outcome through a result listener. Subclasses
 * configure the builder with chained setters, then call checkInstallReferrer, which connects the
 * referrer client and, once setup succeeds, passes the referrer details to doResponseReferrer on
 * an IO coroutine. The client and listener are shared lateinit state. The listener must be set
 * before checkInstallReferrer, because every path calls it, even the missing app key check. A
 * successful login stores the returned user and media keys in preferences, and later requests
 * reuse them.
 */
package com.example.librarysample

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.example.librarysample.common.ComEncrypt
import com.example.librarysample.common.CommonConst
import com.example.librarysample.common.FailureStatus
import com.example.librarysample.common.SharedPreferenceManager
import com.example.librarysample.common.toJsonString
import com.example.librarysample.http.LoginRepository
import com.example.librarysample.http.Result
import com.example.librarysample.http.request.LoginRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The self-referencing type parameter lets each setter return the concrete subclass, so chained
 * calls keep subclass methods available.
 */
abstract class InstallReferrerBuilder<T : InstallReferrerBuilder<T>> {

    lateinit var referrerClient: InstallReferrerClient

    lateinit var installReferrerResultListener: InstallReferrerResultListener

    private var appKey: String = ""
    private var googleADID = ""
    private var defaultMediaKey = ""
    /**
     * Holds milliseconds, not seconds, because withTimeout takes milliseconds; the default of
     * 10000 means 10 seconds.
     */
    private var timeOutSecond = 10000L


    // 로그인
    internal suspend fun doResponseReferrer(context: Context, response: ReferrerDetails) {
        try {
            val pref = SharedPreferenceManager(context)
            val requestParam = setLoginRequest(context, response)
            // Only the login query runs under the timeout; building the request happens first,
            // outside it.
            withTimeout(timeOutSecond) {
                when (val result = LoginRepository().queryLogin(requestParam)) {
                    is Result.Success -> {
                        val data = result.data
                        // A res_code of "0" counts as success; any other code is reported with
                        // res_msg as the exception message.
                        if (data.res_code == "0") {
                            pref.userKey = data.user_key
                            pref.mediaKey = data.media_key
                            installReferrerResultListener.onSuccess()
                        } else {
                            installReferrerResultListener.onFailure(FailureStatus.RETROFIT_ERROR, Exception(data.res_msg))
                        }
                        // The referrer connection is closed after either kind of server response.
                        referrerClient.endConnection()
                    }
                    is Result.Error -> {
                        installReferrerResultListener.onFailure(FailureStatus.RETROFIT_ERROR, result.exception )
                        referrerClient.endConnection()
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // 로그인 요청 시간 초과
            installReferrerResultListener.onFailure(FailureStatus.TIME_OUT, e)
        } catch (e: Exception) {
            e.printStackTrace()
            installReferrerResultListener.onFailure(FailureStatus.INSTALL_REFERRER_ERROR, e)
            referrerClient.endConnection()
        }
    }

    // 로그인 서버 전달 파라미터 생성
    private suspend fun setLoginRequest(context: Context, response: ReferrerDetails): String {
        val pref = SharedPreferenceManager(context)
        // 파라미터 세팅
        // - 프리퍼런스에 매체키가 있다면 기본 매체키가 아닌것으로 판단하여 매체키 업데이트 안함
        // - 그게 아니라면 구글 플레이에서 제공하는 매체키를 등록 (오가닉 설치는 기본 매체키 사용)
        val mediaKey = when {
            pref.mediaKey.isNotEmpty() -> {
                pref.mediaKey
            }
            response.installReferrer == "utm_source=google-play&utm_medium=organic" -> {
                defaultMediaKey
            }
            else -> {
                response.installReferrer
            }
        }
        // An ID given through setGoogleADID takes priority; an empty one falls back to the device
        // lookup.
        val adId = if (googleADID.isEmpty()) CommonConst.getAdvertiseID(context) else googleADID

        // The request is serialized to JSON and then encoded, and this string is what queryLogin
        // receives.
        return ComEncrypt.encodeText(toJsonString(LoginRequest(
                mediaKey = mediaKey,
                appKey = appKey,
                userKey = pref.userKey,
                libVer = CommonConst.getLibraryVersionCode().toString(),
                languageCode = CommonConst.getLanguageCode(context),
                countryCode = CommonConst.getCountryCode(context),
                appVersionCode = CommonConst.getAppVersionCode(context),
                sdkVersion = CommonConst.getBuildSdkVersion(),
                modelName = CommonConst.getBuildModel(),
                adId = adId,
                deviceId = CommonConst.getDeviceId(context)
        )))
    }

    protected fun checkInstallReferrer(context: Context) {
        // Fails before any client is created, so no connection is ever opened without an app key.
        if (appKey.isEmpty()) {
            installReferrerResultListener.onFailure(FailureStatus.NOT_REGISTER_APP_KEY, Exception(FailureStatus.NOT_REGISTER_APP_KEY.toString()))
            return
        }
        referrerClient = InstallReferrerClient.newBuilder(context).build()

        // Captured by the state listener below to allow exactly one reconnect after a disconnect.
        var reTryCount = 0

        // Uncaught throwables from the outer coroutine are reported as INSTALL_REFERRER_ERROR
        // instead of escaping.
        val exception = CoroutineExceptionHandler { _, throwable ->
            installReferrerResultListener.onFailure(FailureStatus.INSTALL_REFERRER_ERROR, throwable as Exception)
        }

        CoroutineScope(Dispatchers.IO).launch(exception) {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Connection established.
                            val referrerDetails: ReferrerDetails = referrerClient.installReferrer
                            // The setup callback is not a suspend context, so the suspend login
                            // runs in a new IO coroutine. doResponseReferrer catches its own
                            // exceptions.
                            CoroutineScope(Dispatchers.IO).launch {
                                doResponseReferrer(context, referrerDetails)
                            }
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            // API not available on the current Play Store app.
                            installReferrerResultListener.onFailure(FailureStatus.INSTALL_REFERRER_ERROR, RuntimeException("InstallReferrerResponse.FEATURE_NOT_SUPPORTED"))
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            // Connection couldn't be established.
                            installReferrerResultListener.onFailure(FailureStatus.INSTALL_REFERRER_ERROR, RuntimeException("InstallReferrerResponse.SERVICE_UNAVAILABLE"))
                        }
                        else -> {
                            installReferrerResultListener.onFailure(FailureStatus.INSTALL_REFERRER_ERROR, RuntimeException("InstallReferrerResponse.ETC"))
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // The first disconnect sees 0, reconnects with this same listener and raises
                    // the count to 1. A second disconnect then reports failure and closes the
                    // client.
                    if (reTryCount >= 1) {
                        installReferrerResultListener.onFailure(FailureStatus.INSTALL_REFERRER_ERROR, RuntimeException("InstallReferrerResponse.onInstallReferrerServiceDisconnected"))
                        referrerClient.endConnection()
                        return
                    }
                    referrerClient.startConnection(this)
                    reTryCount++
                }
            })
        }
    }


    fun setAppKey(appKey: String): T {
        this.appKey = appKey
        // This cast holds only if the subclass passes itself as T.
        return this as T
    }

    fun setDefaultMediaKey(defaultMediaKey: String): T {
        this.defaultMediaKey = defaultMediaKey
        return this as T
    }

    fun setGoogleADID(googleADID: String): T {
        this.googleADID = googleADID
        return this as T
    }

    fun setResultListener(installReferrerResultListener: InstallReferrerResultListener): T {
        this.installReferrerResultListener = installReferrerResultListener
        return this as T
    }

    fun setTimeOutSecond(second: Int): T {
        // Converts seconds to the milliseconds stored in timeOutSecond; for example, 5 becomes
        // 5000L.
        this.timeOutSecond = (second * 1000).toLong()
        return this as T
    }
}
