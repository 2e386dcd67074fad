/*
 * Application subclass that holds the app's shared objects: data repositories, the country list,
 * Firebase handles and the current call as observable state. The init block stores the instance in
 * the companion object during construction. onCreate then builds one database driver, shares it
 * among six repositories, starts device profiling and sets up Firestore, so the lateinit fields
 * can only be used after onCreate has run. The class also gives WorkManager its configuration,
 * queues ProfileWorker through updateProfile, and turns the Firebase Messaging token callback into
 * a Flow.
 */
package com.galbetra.android

import android.app.Application
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.work.Configuration as WorkConfiguration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galbetra.android.data.Call
import com.galbetra.android.utils.Config
import com.galbetra.android.utils.CountryUtil
import com.galbetra.android.workers.ProfileWorker
import com.galbetra.shared.data.Country
import com.galbetra.shared.db.CallRepository
import com.galbetra.shared.db.ContactRepository
import com.galbetra.shared.db.DatabaseDriverFactory
import com.galbetra.shared.db.FeedRepository
import com.galbetra.shared.db.ProfileRepository
import com.galbetra.shared.db.RateRepository
import com.galbetra.shared.db.SettingRepository
import com.galbetra.shared.db.TransactionRepository
import com.galbetra.shared.db.WalletRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.threatmetrix.TrustDefender.RL.TMXConfig
import com.threatmetrix.TrustDefender.RL.TMXProfiling
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class App : Application(), WorkConfiguration.Provider {

    private val countryUtil = CountryUtil

    // db
    val settingRepository = SettingRepository(this)
    /**
     * These lateinit repositories are assigned only in onCreate, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contactRepository: ContactRepository
    internal lateinit var feedRepository: FeedRepository
    internal lateinit var rateRepository: RateRepository
    lateinit var transactionRepository: TransactionRepository
    lateinit var callRepository: CallRepository
    internal lateinit var walletRepository: WalletRepository

    // state
    val countryList: List<Country> by lazy { countryUtil.list }
    /**
     * Both country values come from CountryUtil on first access, and lazy then caches them for the
     * life of the app.
     */
    val countryDefault: Country by lazy { countryUtil.default }
    lateinit var profileRepository: ProfileRepository

    // Firebase Analytics
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    // Firebase Store
    lateinit var firebaseStore: FirebaseFirestore
    private lateinit var newsDb: CollectionReference

    // state
    private val _call = mutableStateOf<Call?>(null, neverEqualPolicy())
    /**
     * neverEqualPolicy means every onCallChange write notifies readers of call, even when the same
     * Call or null is written twice in a row.
     */
    val call: State<Call?> get() = _call

    private val scope = CoroutineScope(Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics

        // The contact, feed, rate, transaction, call and wallet repositories all share this single
        // driver, while ProfileRepository takes the context instead.
        val driver = DatabaseDriverFactory(this)
        profileRepository = ProfileRepository(this)
        contactRepository = ContactRepository(driver)
        feedRepository = FeedRepository(driver)
        rateRepository = RateRepository(driver)
        transactionRepository = TransactionRepository(driver)
        callRepository = CallRepository(driver)
        walletRepository = WalletRepository(driver)

        initializeCybersource()

        // firestore
        initFirebaseFirestore()
    }

    /**
     * Builds the profiling config from Config constants and the application context, then calls
     * init.
     */
    private fun initializeCybersource() {
        //Initiate the TMX profiling
        val tmxConfig: TMXConfig = TMXConfig()
            .setOrgId(Config.CS_DEVICE_FINGERPRINT_ORG_ID_PROD)
            .setFPServer(Config.CS_DEVICE_FINGERPRINT_FP_SERVER)
            .setContext(this);

        // The two specific exceptions are caught first, and Throwable catches anything else, so a
        // failed profiling init is only logged and never stops startup.
        try {
            TMXProfiling.getInstance().init(tmxConfig)
        } catch (e: IllegalArgumentException) {
            Log.e("App", "getFingerprint: IllegalArgumentException ${e.message}")
        } catch (e: IllegalStateException) {
            Log.e("App", "getFingerprint: IllegalStateException ${e.message}")
        } catch (e: Throwable) {
            Log.e("App", "getFingerprint: Throwable ${e.message}")
        }
    }

    private fun initFirebaseFirestore() {
        // initialize Cloud Firestore and reference the news collection
        firebaseStore = Firebase.firestore
        // Getting a collection reference does not read any documents; it only names the news
        // collection.
        newsDb = firebaseStore.collection("news")
    }

    /**
     * Writing this value is how the current call is published to anything reading call.
     */
    fun onCallChange(value: Call?) {
        _call.value = value
    }

    /**
     * Each call queues a new independent one-time request, so repeated calls are not merged into
     * one.
     */
    fun updateProfile() {
        val workRequest = OneTimeWorkRequest.Builder(ProfileWorker::class.java).build()
        WorkManager.getInstance(this).enqueue(workRequest)
    }

    // Application
    init {
        // This runs during construction, before onCreate, so instance is set while the lateinit
        // repositories are still unassigned.
        instance = this
    }

    // WorkManager initialises on demand from this configuration.
    override val workManagerConfiguration: WorkConfiguration get() = WorkConfiguration.Builder().build()

    companion object {
        // The setter is private, so only App can assign this field, and it does so from its init
        // block.
        lateinit var instance: App
            private set
    }

    /**
     * The flow emits one value per subscription. awaitClose then keeps it suspended until the
     * collector cancels, for example through first().
     */
    fun getFirebaseNotificationToken(): Flow<String?> {
        return callbackFlow<String?> {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed token task emits null rather than closing the flow with an
                        // error, so callers see failure as a null token.
                        Log.w("App", "Fetching FCM registration token failed", task.exception)
                        trySend(null)
                    } else {
                        // Get new FCM registration token
                        trySend(task.result)
                    }
                })
            awaitClose()
        }
    }

}
