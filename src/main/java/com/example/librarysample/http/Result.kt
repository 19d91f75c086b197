package com.example.librarysample.http

/**
 * Error uses Nothing, so one instance fits any Result type.
 */
sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
