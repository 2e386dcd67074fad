/*
 * Shows a full-width, tappable strip for an ongoing call when the given state holds one, and
 * nothing when it is null. The text reads the call's own state and duration values. It shows the
 * return-to-call label until the call is answered, then the running duration. Tapping anywhere on
 * the strip runs the supplied return callback.
 */
package com.galbetra.android

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.galbetra.android.data.Call
import com.galbetra.shared.data.CallState

@Composable
internal fun AnimatedVisibilityScope.ReturnCallContent(
    callState: State<Call?>,
    onCallReturnBtnClick: () -> Unit
) {
    // Reading callState.value during composition makes the strip appear or vanish as the call is
    // set or cleared.
    callState.value?.let { call ->
        Column(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.return_call_height))
                .fillMaxWidth()
                .clickable { onCallReturnBtnClick() }
                .background(MaterialTheme.colorScheme.tertiary),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                // An answered call shows its running duration instead of the return label
                text = if (call.state.value == CallState.ANSWERED) {
                    // The duration string is shown exactly as held in its state, with no
                    // formatting applied here.
                    call.duration.value
                } else {
                    stringResource(id = R.string.btn_return_to_call)
                },
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.size_default)),
                color = MaterialTheme.colorScheme.onTertiary
            )
        }
    }
}
