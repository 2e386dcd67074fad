// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the result callback of InAppSDKApiClient.performApi.
package com.cybersource.inappsdk.datamodel.transaction.callbacks

import com.cybersource.inappsdk.common.error.SDKError
import com.cybersource.inappsdk.datamodel.response.SDKGatewayResponse

interface SDKApiConnectionCallback {
    fun onErrorReceived(sdkError: SDKError)
    fun onApiConnectionFinished(sdkGatewayResponse: SDKGatewayResponse)
}
