/*
 * Holds fixed composable lambdas for the home calls and contacts screens, each created once when
 * its object first loads instead of on every recomposition. Some pieces wrap others: a top bar
 * takes another lambda as its title, and a scaffold takes the contact list as its content. Text
 * comes from nav item labels and string resources, and the list uses shared preview data.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.HomeBottomNavItems
import com.galbetra.android.R
import com.galbetra.android.utils.contactItems

// Shared composable lambdas for the home call and contact screens
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("UNUSED", "UNUSED_PARAMETER")
object ComposableSingletons {

  object HomeCallsScreen {
    internal val lambda_1: @Composable () -> Unit = {
          Text(HomeBottomNavItems.Calls.label)
      }
    /**
     * The title lambda_1 is read when the bar composes, so a change to that label also changes
     * this bar.
     */
    internal val lambda_2: @Composable () -> Unit = {
          TopAppBar(title = lambda_1)
      }
    /**
     * A null contentDescription makes these icons decorative, so accessibility services do not
     * announce them.
     */
    internal val lambda_3: @Composable () -> Unit = {
          Icon(imageVector =
          Icons.Outlined.Videocam, contentDescription = null)
      }
    internal val lambda_4: @Composable () -> Unit = {
          Icon(imageVector =
          Icons.Outlined.Phone, contentDescription = null)
      }
  }

  object HomeContactsScreen {
    /**
     * Shows the Contacts nav item's label directly, with no string resource lookup.
     */
    internal val `lambda_1`: @Composable () -> Unit = {
          Text(HomeBottomNavItems.Contacts.label)
      }

    internal val `lambda_2`: @Composable () -> Unit = {
          Icon(imageVector =
          Icons.Outlined.Phone, contentDescription = null)
      }

    internal val `lambda_3`: @Composable () -> Unit = {
          Icon(imageVector =
          Icons.Outlined.Search, contentDescription = null)
      }

    /**
     * The RowScope receiver lets this fill a row-shaped slot, such as a button's content.
     * stringResource runs during composition, so the text follows the current locale.
     */
    internal val `lambda_5`: @Composable RowScope.() -> Unit = {
          Text(
              text	= 
              stringResource(R.string.btn_sync_contact)
              )
      }

    // Contact list filled with preview data and no-op callbacks
    internal val `lambda_4`: @Composable (PaddingValues) -> Unit = {
          ContactList(
              listState = rememberLazyListState(),
              items	= 
              contactItems,
              onItemClick = {},
              onInviteBtnClick = {},
              onCallBtnClick = { _, _, _ -> }
              )
      }

    /**
     * The scaffold passes its padding to lambda_4, which ignores it, so the list is not inset by
     * any bars.
     */
    internal val `lambda_6`: @Composable () -> Unit = {
          Scaffold(content = lambda_4)
      }

    /**
     * This has the same body as lambda_4, and each call site remembers its own scroll state.
     */
    internal val `lambda_7`: @Composable (PaddingValues) -> Unit = {
          ContactList(
              listState = rememberLazyListState(),
              items	= 
              contactItems,
              onItemClick = {},
              onInviteBtnClick = {},
              onCallBtnClick = { _, _, _ -> }
              )
      }

    /**
     * Uses the same RowScope text pattern as lambda_5, for the invite button.
     */
    internal val `lambda_10`: @Composable RowScope.() -> Unit = {
          Text(
              text	= 
              stringResource(R.string.btn_invite)
              )
      }
  }
}
