/*
 * Background job that refreshes the locally stored profile from the server. It reads the saved
 * profile's phone, sends it to the credential check on the REST client, maps the returned profile
 * response into a Profile and saves it. The job succeeds only when the API call succeeds and the
 * save returns true; every other outcome returns failure, never retry.
 */
package com.galbetra.android.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.galbetra.android.App
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Profile
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ProfileRepository
import com.galbetra.shared.network.RestApi
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class ProfileWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context,
    workerParameters) {

    private val app: App = App.instance
    private val profileRepository: ProfileRepository = app.profileRepository
    private var restApi: RestApi = RestApi(profileRepository = profileRepository)

    override suspend fun doWork(): Result {
        // With no stored profile or a null phone, an empty string is sent.
        return when (val result = restApi.validateCredentials(profileRepository.readProfile().first()?.phone ?: "")) {
            is ResultApi.Success<*> -> {
                // Any Success whose data is not a ProfileResponse throws ClassCastException here.
                val responseProfile = result.data as ApiResponse.ProfileResponse

                // A null promo code is stored as an empty string, and the balance becomes a
                // BigDecimal by parsing its string form.
                val profile = Profile(
                    responseProfile.customerId,
                    responseProfile.customerNumber,
                    responseProfile.username,
                    responseProfile.email,
                    responseProfile.promoCode ?: "",
                    responseProfile.countryId,
                    BigDecimal(responseProfile.balance.toString())
                )
                when (profileRepository.save(profile)) {
                    true -> Result.success()
                    false -> Result.failure()
                }
            }
            is ResultApi.Error -> Result.failure()
            else -> Result.failure()
        }
    }

}
