/*
 * Holds ready-made composable lambdas for the contacts home screen: call and video-call buttons,
 * icons, empty slot contents, and a scaffold that shows a sample contact list. Each value is a
 * single lambda kept in the object, so every caller that passes one reuses the same instance.
 * lambda7 builds on lambda6, so their order matters.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galbetra.android.R
import com.galbetra.android.utils.contactItems

internal object HomeContactsScreenLambdas {
    val lambda1: @Composable () -> Unit = {
        ContactCallButton()
    }

    val lambda2: @Composable () -> Unit = {
        ContactVideoCallButton()
    }

    /**
     * This is empty content for slots that take row content, so the slot renders nothing.
     */
    val lambda3: @Composable RowScope.() -> Unit = {}

    /**
     * The padding argument is ignored; the arrow icon has no content description, so screen
     * readers treat it as decorative.
     */
    val lambda4: @Composable (PaddingValues) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_outline_arrow_drop_down),
            contentDescription = null
        )
    }

    val lambda5: @Composable () -> Unit = {}

    // Preview content: contact list filled with sample data and no-op callbacks
    val lambda6: @Composable (PaddingValues) -> Unit = {
        ContactList(
            listState = rememberLazyListState(),
            items = contactItems,
            onCallClick = {},
            onVideoCallClick = {},
            itemContent = { _, _, _ -> }
        )
    }

    /**
     * The Scaffold passes its inner padding to lambda6. Keep lambda6 declared above this property,
     * because object properties are initialized top to bottom.
     */
    val lambda7: @Composable () -> Unit = {
        Scaffold(
            content = lambda6
        )
    }

    /**
     * With a null content description, accessibility services skip this icon.
     */
    val lambda8: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Videocam,
            contentDescription = null
        )
    }

    /**
     * This is a second empty row-slot body, with the same effect as lambda3.
     */
    val lambda9: @Composable RowScope.() -> Unit = {}

    val lambda10: @Composable () -> Unit = {
        SelectedContactActions()
    }
}
