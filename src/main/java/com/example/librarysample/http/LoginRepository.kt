/*
 * Posts a request body to a fixed login endpoint, decrypts the response with ComEncrypt, and
 * parses it into a LoginModel wrapped in Result. The caller stays suspended until one of the
 * resume calls supplies Success or Error.
 */
package com.example.librarysample.http

import com.example.librarysample.common.ComEncrypt
import com.example.librarysample.http.model.LoginModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class LoginRepository {
    private val loginURL = "https://api.example/inst/login.php"

    /**
     * requestData is sent as UTF-8 bytes, with no further encoding.
     */
    suspend fun queryLogin(requestData: String): Result<LoginModel> = suspendCancellableCoroutine { continuation ->
        val url = URL(loginURL)
        val connection = url.openConnection() as HttpURLConnection

        try {
            with(connection) {
                readTimeout = 5000 // milliseconds
                connectTimeout = 5000 // milliseconds
                requestMethod = "POST"
                doOutput = true
            }

            // Send the request body
            connection.outputStream.write(requestData.toByteArray())

            // Read and decode the encrypted response
            val model: LoginModel
            BufferedReader(InputStreamReader(connection.inputStream))
                .use {
                    val response = it.readText()
                    // The body is decrypted before parsing, and Gson matches JSON keys to
                    // LoginModel property names such as res_code.
                    model = Gson().fromJson(
                        ComEncrypt.INSTANCE.decodeText(response),
                        LoginModel::class.java
                    )
                }

            // Only res_code "0" counts as success. Any other code becomes an Error whose message
            // is res_msg.
            if (model.res_code.equals("0")) {
                continuation.resume(Result.Success(model))
            } else {
                continuation.resume(Result.Error(Exception(model.res_msg)))
            }
        } catch (e: Exception) {
            continuation.resume(Result.Error(e))
            connection.disconnect()
        }

        // Cancelling the coroutine closes the connection.
        continuation.invokeOnCancellation {
            connection.disconnect()
        }
    }

}
