/*
 * Gives the contact list its row actions and two small composables. Three functions turn a Contact
 * into a call or invite callback, and the composables draw a group's letter header and a contact's
 * initial avatar.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Contact

/** Calls through the phone network: a voice call to the contact's number. */
internal fun callDialerAction(onCallBtnClick: (CallType, String, Int) -> Unit, item: Contact) =
    onCallBtnClick(CallType.VOICE, item.normalizedNumber, item.id)

/** App-to-app call (the app's video calls) to a contact that has the app. */
internal fun callAppAction(onCallBtnClick: (CallType, String, Int) -> Unit, item: Contact) =
    onCallBtnClick(CallType.VIDEO, item.normalizedNumber, item.id)

/**
 * The two call actions pass normalizedNumber and the contact id, but the invite passes only the
 * number as stored.
 */
internal fun inviteAction(onInviteBtnClick: (String) -> Unit, item: Contact) = onInviteBtnClick(item.number)

/** Sticky letter above each group of contacts. */
@Composable
internal fun ContactHeader(letter: Char) {
    Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceVariant) {
        // The padding sits inside the full-width band, so the letter is inset while the background
        // still fills the row.
        Text(letter.toString(), Modifier.padding(horizontal = 16.dp, vertical = 4.dp), style = MaterialTheme.typography.titleSmall)
    }
}

/** The contact's initial, centred in the avatar circle. */
@Composable
internal fun ContactAvatar(item: Contact) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // take(1) on an empty name gives an empty string, so the avatar is left blank rather than
        // throwing; uppercase() ignores the device locale.
        Text(item.name.take(1).uppercase(), style = MaterialTheme.typography.titleMedium)
    }
}
