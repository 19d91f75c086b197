/*
 * Holds the decoded login response; LoginRepository treats res_code "0" as success.
 */
package com.example.librarysample.http.model

data class LoginModel(
    var res_code: String,
    var res_msg: String,
    var user_key: String,
    var media_key: String
)
