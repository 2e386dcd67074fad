/*
 * Exposes calling rates to the UI from two sources. The first is `rates`, which reads the local
 * rate repository and is kept as a StateFlow. `fetchRates` pulls rates from the server on the IO
 * dispatcher and saves them into that same repository. Failures of that refresh are dropped
 * silently. `getRate` asks the server about one value and returns the answer directly without
 * touching the repository.
 */
package com.galbetra.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galbetra.android.App
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.Rate
import com.galbetra.shared.data.RateWithNumber
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.network.RestApi

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class RateViewModel: ViewModel() {

    /**
     * `App.instance` is read during construction, so it must already be set when this view model
     * is created.
     */
    private val app: App = App.instance
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    private val phoneUtil = PhoneUtil()
    private val rateRepository = app.rateRepository
    val countries: List<Country> = app.countryList
    // Stored rates, re-expressed in decimal form by PhoneUtil
    val rates: StateFlow<List<Rate>> = rateRepository.getAll().flowOn(ioDispatcher).map { rate ->
        rate.map {
            // The stored rate is narrowed to `Float` before `PhoneUtil` converts it, so any
            // precision beyond `Float` is lost here.
            Rate(it.id, it.name, phoneUtil.toDecimal(it.rate.toFloat()))
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

    /**
     * Returns at once; the refresh runs in the background and its outcome is seen only through
     * `rates`.
     */
    fun fetchRates() {
        fetchRemoteRates()
    }

    /**
     * Runs the request on the IO dispatcher. An Error becomes a failure with the exception's
     * message, which may be null. The input value is passed through unchanged as the number in the result.
     */
    suspend fun getRate(value: String): ResultUI<RateWithNumber> {
        return withContext(ioDispatcher) {
            val result = RestApi(profileRepository = app.profileRepository)
                .fetchRate(value)
            when(result) {
                is ResultApi.Success -> {
                    // The success value takes id and name from this `Rate` and converts the
                    // response rate again for its own rate field.
                    val rate = Rate(result.data.countryId, result.data.country, phoneUtil.toDecimal(result.data.rate))
                    return@withContext ResultUI.success(RateWithNumber(rate.id, rate.name, phoneUtil.toDecimal(result.data.rate), value))
                }
                is ResultApi.Error -> {
                    return@withContext ResultUI.failure((result.exception).message)
                }
            }
        }
    }

    private fun fetchRemoteRates() {
        // Launched in `viewModelScope`, so a pending refresh is cancelled when the view model is
        // cleared.
        viewModelScope.launch(ioDispatcher) {
            val result = RestApi(profileRepository = app.profileRepository).fetchRates()
            when (result) {
                is ResultApi.Success -> {
                    // Each rate is saved as a raw `BigDecimal`; the `PhoneUtil` conversion happens
                    // later, when `rates` reads it back.
                    rateRepository.save(result.data.toList().map {
                        Rate(it.countryId, it.country, it.rate.toBigDecimal())
                    })
                }
                is ResultApi.Error -> {
                }
            }
        }
    }

}
