/*
 * Shows a three-page swipeable intro with a page indicator and a full-width button, and handles
 * leaving it. IntroScreen supplies the behaviour. A button click records the start through the
 * view model and then pops the navigation back stack. The system back gesture finishes the hosting
 * activity instead. IntroScreenContent only lays out the pager, indicator and button and reports
 * clicks through its callback. This lets it render without navigation or a view model, as both
 * preview functions do.
 */
package com.galbetra.android.ui.connect

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.navigation.NavController
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.shared.db.SettingRepository
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun IntroScreen(
    navController: NavController,
    settingViewModel: SettingViewModel,
)
{
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The context is cast to Activity, so this screen must sit in an Activity context; finishing
    // it ends the whole activity rather than popping one destination.
    val goBack = {
        coroutineScope.launch(Dispatchers.Main) {
            (context as Activity).finish()
        }
        Unit
    }

    // The trailing Unit gives each of these lambdas the type () -> Unit that BackHandler and the
    // button expect, instead of returning the launched Job.
    val goNext = {
        // navigate on the main thread
        coroutineScope.launch(Dispatchers.Main) {
            navController.popBackStack()
        }
        Unit
    }

    // setGetStarted and goNext run in order inside one coroutine, so the stack is popped only
    // after the setting call returns; if it throws, goNext is never reached and the intro stays on
    // screen.
    val onBtnClick = {
        // Store that the intro was started, then leave the intro
        coroutineScope.launch {
            settingViewModel.setGetStarted()
            goNext()
        }
        Unit
    }

    IntroScreenContent(
        onBtnClick = onBtnClick
    )

    // Enabled unconditionally, so a back press here always goes to goBack and never pops to an
    // earlier destination.
    BackHandler(true, goBack)
}

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun IntroScreenContent(
    state: ScrollState = rememberScrollState(),
    onBtnClick: () -> Unit
)
{
    // The pager starts on the first page; the same state feeds the indicator below so its dots
    // follow swipes.
    val pagerState = rememberPagerState(initialPage = 0)
    Scaffold(topBar = ComposableSingletonsIntroScreenKt.`lambda-2`) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(state),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives the pager whatever height the indicator and the button column
            // leave.
            HorizontalPager(
                count = 3,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = pagerState,
                content = ComposableSingletonsIntroScreenKt.`lambda-12`
            )

            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.padding(vertical = dimensionResource(R.dimen.size_large)),
                activeColor = MaterialTheme.colorScheme.tertiary
            )

            // The inner column adds its own large padding around the button, separate from the
            // pager area above.
            Column(
                modifier = Modifier.padding(dimensionResource(R.dimen.size_large)),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                // Clicks are forwarded unchanged to the caller's callback.
                ElevatedButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onBtnClick,
                    content = ComposableSingletonsIntroScreenKt.`lambda-13`
                )
            }
        }
    }
}

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun IntroScreenContentPreview()
{
    val context = LocalContext.current
    // The saved theme is read straight from a new SettingRepository, so the preview needs no view
    // model.
    val theme = SettingRepository(context).getSelectedTheme()
    AndroidAppTheme(
        theme = theme,
    ) {
        // A surface container using the 'background' color from the theme
        Surface(color = MaterialTheme.colorScheme.background, content = ComposableSingletonsIntroScreenKt.`lambda-14`)
    }
}

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun IntroScreenContentPreviewDark()
{
    val context = LocalContext.current
    val theme = SettingRepository(context).getSelectedTheme()
    // This matches the light preview except that darkTheme is forced to true, showing the dark
    // colour scheme of the same stored theme.
    AndroidAppTheme(
        theme = theme,
        darkTheme = true,
    ) {
        // A surface container using the 'background' color from the theme
        Surface(color = MaterialTheme.colorScheme.background, content = ComposableSingletonsIntroScreenKt.`lambda-15`)
    }
}
