/*
 * API call outcome: Success carries data, Error carries an ErrorResult.
 */
package com.galbetra.shared.data

sealed class ResultApi<out R> {
    data class Success<out T>(val data: T) : ResultApi<T>()
    data class Error(val exception: ErrorResult) : ResultApi<Nothing>()
}
