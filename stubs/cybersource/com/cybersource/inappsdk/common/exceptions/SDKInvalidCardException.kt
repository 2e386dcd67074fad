// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): thrown when card data fails a check.
package com.cybersource.inappsdk.common.exceptions

class SDKInvalidCardException(message: String) : Exception(message)
