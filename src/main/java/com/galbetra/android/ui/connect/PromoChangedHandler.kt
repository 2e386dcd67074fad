package com.galbetra.android.ui.connect

/**
 * Defines the promo text field change behaviour
 *
 * @property onPromoChanged
 */
internal class PromoChangedHandler(private val onPromoChanged: (String) -> Unit) :
    Function1<String, Unit> {
    /**
     * Forwards the raw promo code; an empty string passes through too.
     */
    override fun invoke(promoCode: String) {
        onPromoChanged(promoCode)
    }
}
