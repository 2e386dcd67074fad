// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the callback, also imported from this package by PaymentViewModel.
package com.cybersource.inappsdk.connectors.inapp.connection

typealias SDKApiConnectionCallback = com.cybersource.inappsdk.datamodel.transaction.callbacks.SDKApiConnectionCallback
