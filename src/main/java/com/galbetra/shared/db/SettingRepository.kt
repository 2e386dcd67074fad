/*
 * Persists the app's settings in one Preferences DataStore and exposes them as coroutine flows.
 * The settings are language, theme, call mode, two toggles and a one-time onboarding flag. Each
 * setter is a suspend function that moves to ioDispatcher, writes one key in a single edit, and
 * reports success as a Boolean instead of throwing. Each getter maps the store's data flow to a
 * typed value, so collectors get a fresh value after a write to any key. Missing or unrecognised
 * stored values resolve to fixed defaults, so only getSystemLanguage can yield null.
 */
package com.galbetra.shared.db

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * All reads and writes go through this one store named "settings"; changing the name starts
 * with empty preferences. One DataStore per file for the whole process: the delegate stands at the
 * top level, as many composables build their own SettingRepository.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Instances hold no settings of their own; every instance reads and writes the same process-wide
 * dataStore, so two repositories always agree. ioDispatcher can be replaced, for example in tests.
 */
class SettingRepository(val context: Context, val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {

    companion object {

        /**
         * Each value string is the key of its entry in languages and is what getSystemLanguage
         * matches against the device locale's language code.
         */
        enum class CountryOption(val value: String) {
            EN("en"),
            ES("es"),
            FR("fr"),
            IT("it"),
            DE("de"),
            HA("ha"),
            AR("ar"),
        }

        /**
         * The value strings are what gets stored, and getSelectedTheme compares them
         * case-sensitively. Renaming one makes themes saved earlier read back as SYSTEM.
         */
        enum class ThemeOption(val value: String) {
            SYSTEM("System"),
            LIGHT("Light"),
            DARK("Dark")
        }

        /**
         * As with ThemeOption, the value strings are stored. A renamed value reads back as
         * SELECTION.
         */
        enum class CallOption(val value: String) {
            SELECTION("Selection"),
            VOICE("Voice"),
            VIDEO("Video")
        }

        /**
         * These key names identify the values on disk. Renaming a key leaves its saved value
         * unread, and its getter returns the default.
         */
        private val DEFAULT_LANGUAGE = stringPreferencesKey("default_language")
        private val DEFAULT_THEME = stringPreferencesKey("default_theme")
        private val CALL_OPTION = stringPreferencesKey("default_call_option")
        private val PLAY_ANNOUNCEMENT = booleanPreferencesKey("play_announcement")
        private val SHOW_CALL_RATING = booleanPreferencesKey("show_call_rating")
        private val SEEN_GET_STARTED = booleanPreferencesKey("seen_get_started")

        /**
         * Holds seven entries, one per CountryOption, each keyed by that option's value.
         * getSelectedLanguage depends on the EN entry existing for its fallback.
         */
        val languages = mapOf(
            CountryOption.EN.value to Language(
                CountryOption.EN.value,
                "English",
                "en-US",
                "US",
                CountryOption.EN.value
            ),
            CountryOption.ES.value to Language(
                CountryOption.ES.value,
                "Español",
                "es-ES",
                "ES",
                CountryOption.ES.value
            ),
            CountryOption.FR.value to Language(
                CountryOption.FR.value,
                "Français",
                "fr-FR",
                "FR",
                CountryOption.FR.value
            ),
            CountryOption.IT.value to Language(
                CountryOption.IT.value,
                "Italiano",
                "it-IT",
                "IT",
                CountryOption.IT.value
            ),
            CountryOption.DE.value to Language(
                CountryOption.DE.value,
                "Deutsch",
                "de-DE",
                "DE",
                CountryOption.DE.value
            ),
            CountryOption.HA.value to Language(
                CountryOption.HA.value,
                "Hausa",
                "en-US",
                "NG",
                CountryOption.HA.value
            ),
            CountryOption.AR.value to Language(
                CountryOption.AR.value,
                "العربية",
                "arb",
                "SA",
                CountryOption.AR.value
            ),
        )
    }

    // Property forms of the getters below, as most callers read them.
    val selectedLanguage: Flow<Language> @JvmName("selectedLanguageFlow") get() = getSelectedLanguage()
    // Unlike the flow properties, this is recomputed from the current default locale on every
    // access.
    val systemLanguage: Language? @JvmName("systemLanguageValue") get() = getSystemLanguage()
    val selectedTheme: Flow<ThemeOption> @JvmName("selectedThemeFlow") get() = getSelectedTheme()
    val selectedCall: Flow<CallOption> @JvmName("selectedCallFlow") get() = getSelectedCall()

    // Stores value.iso639_1. getSelectedLanguage reads it back only if that string is a key of
    // languages; otherwise it yields the EN entry.
    suspend fun setLanguage(value: Language): Boolean = withContext(ioDispatcher) {
        try {
            // edit suspends until the change is persisted. If it throws, the exception is printed,
            // the stored value stays as before, and false is returned.
            context.dataStore.edit {
                it[DEFAULT_LANGUAGE] = value.iso639_1
            }

            return@withContext true
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return@withContext false
    }

    // Stores the enum's value string, e.g. DARK is saved as "Dark".
    suspend fun setTheme(value: ThemeOption): Boolean = withContext(ioDispatcher) {
        try {
            context.dataStore.edit {
                it[DEFAULT_THEME] = value.value
            }

            return@withContext true
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return@withContext false
    }

    // Saved the same way as the theme, e.g. VIDEO becomes "Video".
    suspend fun setCall(value: CallOption): Boolean = withContext(ioDispatcher) {
        try {
            context.dataStore.edit {
                it[CALL_OPTION] = value.value
            }

            return@withContext true
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return@withContext false
    }

    suspend fun setAnnouncement(value: Boolean): Boolean = withContext(ioDispatcher) {
        try {
            context.dataStore.edit {
                it[PLAY_ANNOUNCEMENT] = value
            }

            return@withContext true
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return@withContext false
    }

    suspend fun setCallRating(value: Boolean): Boolean = withContext(ioDispatcher) {
        try {
            context.dataStore.edit {
                it[SHOW_CALL_RATING] = value
            }

            return@withContext true
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return@withContext false
    }

    // Only ever writes true; nothing in this class clears the flag once set.
    suspend fun setGetStarted(): Boolean = withContext(ioDispatcher) {
        try {
            context.dataStore.edit {
                it[SEEN_GET_STARTED] = true
            }

            return@withContext true
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return@withContext false
    }

    // flowOn sits before map, so the store read runs on ioDispatcher while the mapping runs in the
    // collector's context. Example: stored "fr" maps to the French entry, while "pt" or no value
    // maps to English.
    fun getSelectedLanguage(): Flow<Language> =
        context.dataStore.data.flowOn(ioDispatcher).map {
            val language: Language = it[DEFAULT_LANGUAGE]?.let { name ->
                languages[name]
            } ?: languages[CountryOption.EN.value]!!

            return@map language
        }

    // Example: a device locale of de_DE gives "de" and the German entry; pt_BR gives "pt", which
    // is not a key, so the result is null.
    fun getSystemLanguage() = languages[Locale.getDefault().language]

    fun getSelectedTheme(): Flow<ThemeOption> =
        context.dataStore.data.flowOn(ioDispatcher).map {
            // Both null, meaning never set, and any unknown string fall back to SYSTEM, so a
            // stored "dark" in lowercase also reads as SYSTEM.
            return@map when (it[DEFAULT_THEME]) {
                null -> ThemeOption.SYSTEM
                ThemeOption.SYSTEM.value -> ThemeOption.SYSTEM
                ThemeOption.LIGHT.value -> ThemeOption.LIGHT
                ThemeOption.DARK.value -> ThemeOption.DARK
                else -> ThemeOption.SYSTEM
            }
        }

    fun getSelectedCall(): Flow<CallOption> =
        context.dataStore.data.flowOn(ioDispatcher).map {
            // No stored value, or an unrecognised one, yields SELECTION.
            return@map when (it[CALL_OPTION]) {
                null -> CallOption.SELECTION
                CallOption.SELECTION.value -> CallOption.SELECTION
                CallOption.VOICE.value -> CallOption.VOICE
                CallOption.VIDEO.value -> CallOption.VIDEO
                else -> CallOption.SELECTION
            }
        }

    // An absent key counts as true, so announcements play until setAnnouncement(false) has been
    // stored.
    fun shouldPlayAnnouncement(): Flow<Boolean> =
        context.dataStore.data.flowOn(ioDispatcher).map { it[PLAY_ANNOUNCEMENT] ?: true }

    // Reads the key written by setCallRating; defaults to true when nothing has been saved.
    fun shouldShowCallDialog(): Flow<Boolean> =
        context.dataStore.data.flowOn(ioDispatcher).map { it[SHOW_CALL_RATING] ?: true }

    // runBlocking only builds and returns the flow. The store is read when the flow is collected,
    // yielding false until setGetStarted has run.
    @Throws(InterruptedException::class)
    fun hasSeenGetStarted(): Flow<Boolean> = runBlocking(ioDispatcher) {
        context.dataStore.data.flowOn(ioDispatcher).map { it[SEEN_GET_STARTED] ?: false }
    }
}
