/*
 * Sends a new push notification token to the profile endpoint, passing the stored name and email
 * along with it. The work needs a saved profile, saved auth and the token in input data; if any is
 * missing, it fails without a network call. An API error also gives failure, and there is no
 * retry.
 */
package com.galbetra.android.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.galbetra.android.App
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ProfileRepository
import com.galbetra.shared.network.RestApi

import kotlinx.coroutines.flow.first
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class FirebaseTokenWorker(
    context: Context,
    workerParameters: WorkerParameters
) :
    CoroutineWorker(context, workerParameters) {
    private val app = App.instance
    /**
     * App.instance is read when WorkManager constructs the worker, before doWork runs.
     */
    private val profileRepository: ProfileRepository = app.profileRepository
    private var restApi = RestApi(profileRepository = profileRepository)

    override suspend fun doWork(): Result {
        // first() takes the flow's current value and stops collecting. Null means nothing is
        // stored.
        val profile = profileRepository.readProfile().first()
            ?: return Result.failure()
        val auth = profileRepository.readAuth().first()
            ?: return Result.failure()
        val notificationToken = inputData.getString(NOTIFICATION_TOKEN)
            ?: return Result.failure()

        return when (val res =
            restApi.patchProfile(profile.name, profile.email, notificationToken)) {
            is ResultApi.Success -> {
                Result.success()
            }
            is ResultApi.Error -> {
                Result.failure()
            }
        }
    }

    companion object {
        /**
         * The input-data key that enqueuers must use for the token.
         */
        const val NOTIFICATION_TOKEN = "notificationToken"
    }
}
