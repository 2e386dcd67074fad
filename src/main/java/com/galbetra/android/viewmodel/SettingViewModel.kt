/*
 * Exposes the stored user settings to Compose screens and writes changes back through the app's
 * setting repository. Each setting flow is turned into a StateFlow in viewModelScope that shows a
 * fixed fallback until the repository emits. Each change handler launches a coroutine on
 * Dispatchers.Default and returns at once, so the StateFlows change only when the repository flows
 * emit the new value.
 */
package com.galbetra.android.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbetra.android.App
import com.galbetra.shared.db.Language
import com.galbetra.shared.db.SettingRepository
import com.galbetra.shared.db.SettingRepository.Companion.CallOption
import com.galbetra.shared.db.SettingRepository.Companion.CountryOption
import com.galbetra.shared.db.SettingRepository.Companion.ThemeOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class SettingViewModel : ViewModel() {

    private val app = App.instance
    private val defaultDispatcher = Dispatchers.Default
    private val settingRepository = app.settingRepository

    /**
     * Fixed option sets for the settings pickers; languages are taken from the values of the
     * repository's language map, so duplicate entries collapse into one.
     */
    val calls = CallOption.values().toSet()
    val themes = ThemeOption.values().toSet()
    val languages = SettingRepository.languages.values.toSet()

    private val _isProcessing = mutableStateOf(true)
    val systemLanguage = settingRepository.systemLanguage

    /**
     * The fallback looks up the English entry with !!, so constructing this ViewModel throws if
     * that key is missing from the languages map.
     */
    val defaultLanguage: StateFlow<Language> =
        settingRepository.selectedLanguage.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            SettingRepository.languages[CountryOption.EN.value]!!
        )

    val defaultTheme: StateFlow<ThemeOption> =
        settingRepository.selectedTheme.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            ThemeOption.SYSTEM
        )

    val defaultCallOption: StateFlow<CallOption> =
        settingRepository.selectedCall.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            CallOption.SELECTION
        )

    /**
     * Shows true until the stored value arrives, so the toggle can briefly read on for a user who
     * turned it off.
     */
    val playAnnouncement: StateFlow<Boolean> =
        settingRepository.shouldPlayAnnouncement().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            true
        )

    val showCallRating: StateFlow<Boolean> =
        settingRepository.shouldShowCallDialog().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            true
        )

    /**
     * Eagerly starts collecting when the ViewModel is created and keeps going until it is cleared,
     * so the value is already current before any screen reads it. It starts from the stored
     * value, so a screen never sees false for a user who has already seen the intro.
     */
    val seenGetStarted = settingRepository.hasSeenGetStarted().stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        runBlocking { settingRepository.hasSeenGetStarted().first() }
    )

    fun onDefaultCallChange(value: CallOption) {
        // Fire-and-forget: the caller gets no result or error, and the write runs off the main
        // thread.
        viewModelScope.launch(defaultDispatcher) {
            settingRepository.setCall(value)
        }
    }

    fun onDefaultLanguageChange(value: Language) {
        viewModelScope.launch(defaultDispatcher) {
            settingRepository.setLanguage(value)
        }
    }

    fun onDefaultTheme(value: ThemeOption) {
        viewModelScope.launch(defaultDispatcher) {
            settingRepository.setTheme(value)
        }
    }

    fun onPlayAnnouncementChange(value: Boolean) {
        viewModelScope.launch(defaultDispatcher) {
            settingRepository.setAnnouncement(value)
        }
    }

    fun onShowCallRatingChange(value: Boolean) {
        viewModelScope.launch(defaultDispatcher) {
            settingRepository.setCallRating(value)
        }
    }

    /**
     * Unlike the handlers above, this suspends the caller until the write finishes and returns the
     * repository's result.
     */
    suspend fun setGetStarted(): Boolean {
        return withContext(defaultDispatcher) {
            settingRepository.setGetStarted()
        }
    }

    /**
     * Read-only view of the processing flag, which starts as true.
     */
    val isProcessing: State<Boolean> = _isProcessing
}
