// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the bill-to fields.
package com.cybersource.inappsdk.datamodel.transaction.fields

/**
 * Optional name and postal code, set through a Builder.
 */
class SDKBillTo private constructor(val firstName: String?, val lastName: String?, val postalCode: String?) {
    class Builder {
        private var first: String? = null; private var last: String? = null; private var zip: String? = null
        fun firstName(v: String) = apply { first = v }
        fun lastName(v: String) = apply { last = v }
        fun postalCode(v: String) = apply { zip = v }
        fun build() = SDKBillTo(first, last, zip)
    }
}
