// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the error given to SDKApiConnectionCallback.onErrorReceived.
package com.cybersource.inappsdk.common.error

enum class SDKErrorType { SDK_VALIDATION_ERROR }

class SDKError(private val type: SDKErrorType, private val code: Int, private val message: String, private val extra: String) {
    fun getErrorType(): SDKErrorType = type
    fun getErrorCode(): Int = code
    fun getErrorMessage(): String = message
    fun getErrorExtraMessage(): String = extra
    override fun toString() = "SDKError[$type $code] $message: $extra"
}
