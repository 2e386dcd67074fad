/*
 * Declares a class with no members, state or behavior.
 */
package com.galbetra.shared.data

class ApiResponsePaymentResponseExternalSyntheticBackport0
