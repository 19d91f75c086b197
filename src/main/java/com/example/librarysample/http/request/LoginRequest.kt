/*
 * Holds a login request's fields: media, app and user keys, language, country, app and OS
 * versions, device model and advertising and Android IDs.
 */
package com.example.librarysample.http.request

data class LoginRequest (
    var media_key: String,                      // 매체키
    var app_key: String,                        // 앱키
    var user_key: String,                       // 사용자 고유키
    var version: String,
    var lang: String,                           // 언어
    var country: String,                        // 국가명
    var app_ver: String,
    var os_ver: String,
    var model: String,
    var google_ad_id: String,
    var android_id: String
)
