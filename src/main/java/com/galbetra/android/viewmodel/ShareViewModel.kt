/*
 * Holds the amount entered for a credit share and runs the share, request and sync calls on the IO
 * dispatcher. onAmountChange trims the input and recomputes its validity flag. shareCredit and
 * requestCredit each build a new RestApi from the app's profile repository and turn its ResultApi
 * into a ResultUI message for the screen. Only a successful share also refreshes the profile and
 * stores the transaction locally, and acceptCreditRequest reuses it before removing the feed
 * entry. fetchRemoteShares runs in viewModelScope and replaces the stored share transactions with
 * the server's list.
 */
package com.galbetra.android.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbetra.android.App
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.db.FeedRepository
import com.galbetra.shared.db.TransactionRepository
import com.galbetra.shared.network.RestApi
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class ShareViewModel : ViewModel() {
    /**
     * Read once when the view model is built; both repositories below are taken from it at that
     * point.
     */
    private val app = App.instance
    private val feedRepository: FeedRepository = app.feedRepository
    private val transactionRepository: TransactionRepository = app.transactionRepository
    private val phoneUtil = PhoneUtil()
    private val ioDispatcher = Dispatchers.IO

    /**
     * Starts empty and invalid, so the amount stays invalid until onAmountChange first runs.
     */
    private val _amount = mutableStateOf("")
    private val _isAmountValid = mutableStateOf(false)

    val amount: State<String> = _amount
    val isAmountValid: State<Boolean> = _isAmountValid

    fun onAmountChange(value: String) {
        // The trimmed text is both stored and validated, so " 25 " is checked as "25".
        _amount.value = value.trim()
        _isAmountValid.value = phoneUtil.isAmountValid(_amount.value)
    }

    suspend fun shareCredit(recipient: String, amount: BigDecimal): ResultUI<String> {
        return withContext(ioDispatcher) {
            val restApi = RestApi(profileRepository = app.profileRepository)
            when (val result = restApi.shareCredit(recipient, amount.toFloat())) {
                is ResultApi.Success -> {
                    // On success the profile held by App is refreshed first, then the server's
                    // returned record is saved as SHARE_SENT with the server's id, date, amount
                    // and number.
                    app.updateProfile()
                    val response = result.data
                    transactionRepository.save(
                        Transaction(
                            response.id, response.date, response.amount, TransactionType.SHARE_SENT, response.number
                        )
                    )
                    // Uses BigDecimal's own text form, so an amount of 5.50 appears as "5.50" in
                    // the message.
                    ResultUI.success("You successfully shared $amount credit with $recipient")
                }
                is ResultApi.Error -> ResultUI.failure(result.exception.message)
            }
        }
    }

    suspend fun acceptCreditRequest(id: String, recipient: String, amount: BigDecimal): ResultUI<String> =
        withContext(ioDispatcher) {
            // The feed entry is deleted only when the share succeeds. A failed share leaves it in
            // place and returns the failure unchanged.
            shareCredit(recipient, amount).also {
                if (it is ResultUI.success) deleteFeed(id)
            }
        }


    /**
     * Unlike shareCredit, a successful request stores nothing locally and does not refresh the
     * profile.
     */
    suspend fun requestCredit(recipient: String, amount: BigDecimal): ResultUI<String> {
        return withContext(ioDispatcher) {
            val restApi = RestApi(profileRepository = app.profileRepository)
            when (val result = restApi.requestCredit(recipient, amount.toFloat())) {
                is ResultApi.Success -> {
                    ResultUI.success("You successfully requested $amount credit from $recipient")
                }
                is ResultApi.Error -> ResultUI.failure(result.exception.message)
            }
        }
    }

    /**
     * Always reports success. An exception thrown by remove reaches the caller instead.
     */
    suspend fun deleteFeed(id: String): ResultUI<Unit> {
        return withContext(ioDispatcher) {
            feedRepository.remove(id)
            ResultUI.success(Unit)
        }
    }

    /**
     * Fire-and-forget in viewModelScope, so the work is cancelled with the view model. An API
     * error is ignored and local data stays as it was.
     */
    fun fetchRemoteShares() {
        viewModelScope.launch(ioDispatcher) {
            val restApi = RestApi(profileRepository = app.profileRepository)
            when (val result = restApi.fetchShares()) {
                is ResultApi.Success -> {
                    // Keeps only received and sent shares by comparing the raw type string with
                    // each enum's value, then maps the type back through Transaction.getType.
                    val shares = result.data.data.filter {
                        it.type == TransactionType.SHARE_RECEIVED.value || it.type == TransactionType.SHARE_SENT.value
                    }.map {
                        Transaction(it.id, it.date, it.amount, Transaction.getType(it.type), it.detail)
                    }
                    for (share in shares) transactionRepository.save(share)
                    // Runs after every fetched share has been saved and gets the same list plus
                    // both share types. An empty server list still reaches this call.
                    transactionRepository.removeNotPresent(shares, TransactionType.SHARE_SENT, TransactionType.SHARE_RECEIVED)
                }
                is ResultApi.Error -> Unit
            }
        }
    }
}
