/*
 * Holds the card entry for a recharge screen and runs recharge network calls. `onCardChange` is
 * the only writer of the card state, and it recomputes validity on every edit so both values stay
 * in step. `reload` submits a card. On success it refreshes the profile and records a RECHARGE
 * transaction locally. `fetchRemoteRecharges` syncs the local recharge history with the server's.
 * Both calls use the IO dispatcher, but only the sync is tied to `viewModelScope`.
 */
package com.galbetra.android.viewmodel

import android.text.TextUtils

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galbetra.android.App
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.network.RestApi

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class RechargeViewModel: ViewModel() {
    private val app = App.instance
    private val transactionRepository = app.transactionRepository
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Mutable backing states; the UI only gets the read-only `card` and `isCardValid` views.
     */
    private val _card: MutableState<String> = mutableStateOf("")
    private val _isCardValid: MutableState<Boolean> = mutableStateOf(false)

    val card: State<String> = _card
    val isCardValid: State<Boolean> = _isCardValid

    fun onCardChange(value: String) {
        // Only outer whitespace is trimmed. " 1234 " becomes "1234" and is valid, while "12 34"
        // stays invalid.
        this._card.value = value.trim()
        this._isCardValid.value = validateCard(_card.value)
    }

    /**
     * This uses the value it is given, not the card state. On Success the profile is updated
     * first, then the recharge is saved, then the message is built.
     */
    suspend fun reload(value: String): ResultUI<String> {
        return withContext(ioDispatcher) {
            val result = RestApi(profileRepository = app.profileRepository).loadCard(value)
            when(result) {
                is ResultApi.Error -> {
                    return@withContext ResultUI.failure((result.exception).message)
                }
                is ResultApi.Success -> {
                    app.updateProfile()
                    val data = result.data
                    // The card from the response becomes the transaction detail.
                    val tx = Transaction(data.id, data.date, data.amount, TransactionType.RECHARGE, data.card)
                    app.transactionRepository.save(tx)
                    // The amount is inserted exactly as the server returned it.
                    return@withContext ResultUI.success("You successfully loaded ${data.amount} cdt")
                }
            }
        }
    }

    fun fetchRemoteRecharges() {
        viewModelScope.launch(ioDispatcher) {
            val result = RestApi(profileRepository = app.profileRepository).fetchRecharges()
            when (result) {
                is ResultApi.Success -> {
                    // Entries are kept only when their raw type equals `RECHARGE.value`; every
                    // other transaction type in the response is dropped.
                    val transactions = result.data.data.filter {
                        it.type == TransactionType.RECHARGE.value
                    }.map {
                        Transaction(
                            id = it.id,
                            date = it.date,
                            amount = it.amount,
                            type = TransactionType.RECHARGE,
                            detail = it.detail
                        )
                    }
                    // Each server recharge is saved individually before the stale-entry cleanup
                    // below.
                    for (tx in transactions) {
                        transactionRepository.save(tx)
                    }
                    // Drop local recharges the server no longer reports
                    transactionRepository.removeNotPresent(transactions, TransactionType.RECHARGE)
                }
                is ResultApi.Error -> {
                }
            }
        }
    }

    /**
     * `isDigitsOnly` returns true for an empty string, so the emptiness check is what makes ""
     * invalid. For example, "0042" is valid and "12a" is not.
     */
    private fun validateCard(card: String): Boolean {
        return card.isNotEmpty() && TextUtils.isDigitsOnly(card)
    }
}
