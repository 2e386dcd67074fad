/*
 * Builds a GetCallsAndContact from twenty-two values, passing them through unchanged and in the
 * same order, so the object can be used anywhere a twenty-two-argument function producing that
 * type is expected.
 */
package com.galbetra.shared.db.shared

import garvotix.GetCallsAndContact
import kotlinx.datetime.Instant

/**
 * Parameters eleven through twenty-two stay nullable in the result, and since the object keeps no
 * state, one shared instance serves every call.
 */
internal object CallsAndContactFactory :
        Function22<String, Instant, Double, String, String, Boolean, Boolean, Boolean, Long, Int,
                Int?, Int?, String?, String?, String?, Int?, String?, String?, String?, Boolean?, Boolean?, Instant?, GetCallsAndContact> {
    override fun invoke(id: String, date: Instant, p3: Double, number: String, beautified_number: String, p6: Boolean, p7: Boolean, p8: Boolean, p9: Long, p10: Int, p11: Int?, p12: Int?, p13: String?, p14: String?, p15: String?, p16: Int?, p17: String?, p18: String?, p19: String?, p20: Boolean?, p21: Boolean?, p22: Instant?): GetCallsAndContact =
            GetCallsAndContact(id, date, p3, number, beautified_number, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22)
}
