/*
 * UI state: success with data, failure with a message, or singleton loading and empty states.
 */
package com.galbetra.shared.data

sealed class ResultUI<out R> {
    data class success<out T>(val data: T) : ResultUI<T>()
    data class failure(val message: String): ResultUI<Nothing>()
    object loading: ResultUI<Nothing>()
    object empty: ResultUI<Nothing>()
}
