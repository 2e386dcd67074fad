/*
 * Defines the app's light and dark Material3 colour schemes and the composable theme that chooses
 * between them. The choice depends on a stored theme option flow, a force-dark flag and the device
 * setting. The scheme is picked on every recomposition, so a new value in the flow restyles
 * everything below it. An optional right-to-left flag overrides the layout direction for the
 * content.
 */
package com.galbetra.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.galbetra.shared.db.SettingRepository.Companion.ThemeOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.material3.darkColorScheme as m3DarkColorScheme
import androidx.compose.material3.lightColorScheme as m3LightColorScheme

/**
 * Both schemes map the same set of colour roles; roles not named here keep Material3's defaults.
 */
val lightColorScheme: ColorScheme = m3LightColorScheme(
    primary = md_theme_light_primary, onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer, onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary, onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer, onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary, onTertiary = md_theme_light_onTertiary,
    error = md_theme_light_error, onError = md_theme_light_onError,
    background = md_theme_light_background, onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface, onSurface = md_theme_light_onSurface,
    surfaceVariant = md_theme_light_surfaceVariant, onSurfaceVariant = md_theme_light_onSurfaceVariant,
    outline = md_theme_light_outline,
)

val darkColorScheme: ColorScheme = m3DarkColorScheme(
    primary = md_theme_dark_primary, onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer, onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary, onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer, onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary, onTertiary = md_theme_dark_onTertiary,
    error = md_theme_dark_error, onError = md_theme_dark_onError,
    background = md_theme_dark_background, onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface, onSurface = md_theme_dark_onSurface,
    surfaceVariant = md_theme_dark_surfaceVariant, onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
)

/** The app's Material3 theme: [theme] picks light/dark (SYSTEM follows the device), [darkTheme] forces dark. */
@Composable
fun AndroidAppTheme(
    theme: Flow<ThemeOption>,
    darkTheme: Boolean = false,
    rtl: Boolean = false,
    content: @Composable () -> Unit
) {
    // A StateFlow already holds its current value, so using it as the initial value keeps the
    // first frame on the stored option. Any other flow starts as SYSTEM until it emits.
    val initial = (theme as? StateFlow<ThemeOption>)?.value ?: ThemeOption.SYSTEM
    val option = theme.collectAsState(initial).value
    // For example, darkTheme false with SYSTEM on a dark device gives dark, and darkTheme true
    // gives dark even when the option is LIGHT.
    val dark = darkTheme || option == ThemeOption.DARK || (option == ThemeOption.SYSTEM && isSystemInDarkTheme())
    MaterialTheme(colorScheme = if (dark) darkColorScheme else lightColorScheme, typography = Typography()) {
        // Without rtl, the content keeps the layout direction it inherits rather than being forced
        // left-to-right.
        if (rtl) CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl, content = content)
        else content()
    }
}

// The same theme for callers that name the flow selectedTheme.
@Composable
fun AndroidAppTheme(darkTheme: Boolean = false, selectedTheme: Flow<ThemeOption>, content: @Composable () -> Unit) =
    AndroidAppTheme(theme = selectedTheme, darkTheme = darkTheme, rtl = false, content = content)
