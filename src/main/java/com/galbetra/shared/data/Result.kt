/*
 * Serializable outcome of an operation: Success holds non-null data, and Error holds an Exception;
 * Nothing lets Error fit any Result<T>.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
sealed class Result<out T> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
