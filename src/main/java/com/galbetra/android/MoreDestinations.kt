/*
 * Holds route strings for the More screens, nested under "home/more". FEEDS sits under "home"
 * only, and CALL and DTMF have no prefix at all.
 */
package com.galbetra.android

object MoreDestinations {
    const val FEEDS = "home/feeds"
    const val RATES = "home/more/rates"
    const val RATE = "home/more/rate"
    const val RECHARGES = "home/more/recharges"
    const val TRANSACTIONS = "home/more/transactions"
    const val SHARES = "home/more/shares"
    const val PROFILE = "home/more/profile"
    /**
     * This route extends the PROFILE path by one segment, "/photo".
     */
    const val PROFILE_PHOTO = "home/more/profile/photo"
    const val HELPS = "home/more/helps"
    const val SETTINGS = "home/more/settings"

    const val CALL = "call"
    const val DTMF = "dtmf"
}
