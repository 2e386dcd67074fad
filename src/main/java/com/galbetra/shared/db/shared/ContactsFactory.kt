/*
 * Builds a Contact from twelve values in the given order. Its signature fits the contact cursor
 * mappers' mapper lambda, so the object can be passed there directly.
 */
package com.galbetra.shared.db.shared

import garvotix.Contact
import kotlinx.datetime.Instant

internal object ContactsFactory :
        Function12<Int, Int, String, String, String, Int, String, String, String, Boolean, Boolean, Instant, Contact> {
    override fun invoke(p1: Int, p2: Int, number_: String, normalized_number_: String, beautified_number: String, p6: Int, type_resource: String, lookup_key: String, name_: String, p10: Boolean, p11: Boolean, last_update: Instant): Contact =
            Contact(p1, p2, number_, normalized_number_, beautified_number, p6, type_resource, lookup_key, name_, p10, p11, last_update)
}
