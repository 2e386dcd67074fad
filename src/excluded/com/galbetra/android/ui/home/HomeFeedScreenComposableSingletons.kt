/*
 * Holds preview content for the home feed items as composable lambdas that are built once, when
 * the object is first used. Apart from lambda_3, which shows the whole screen, the lambdas come in
 * pairs: a PaddingValues lambda and, right after it, a lambda that places the same call with the
 * same arguments inside a Scaffold. Each item is drawn from a fixed sample item, so previews never
 * load live data.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.galbetra.android.utils.feedContactAddedItem
import com.galbetra.android.utils.feedCreditConfirmedItem
import com.galbetra.android.utils.feedCreditRequestItem

/**
 * Composable lambdas of the home feed previews, held once so they are not recreated on recomposition.
 */
internal object `ComposableSingletons$HomeFeedScreenKt` {
  /**
   * The padding argument is not read; the item is drawn exactly as in the Scaffold body of
   * lambda_2.
   */
  internal val lambda_1: @Composable (PaddingValues) -> Unit = { CreditRequestFeedItem(feedCreditRequestItem) }

  /**
   * The bare Scaffold sets no bars and supplies the Material container background behind the item.
   */
  internal val lambda_2: @Composable () -> Unit = {
      Scaffold {
        CreditRequestFeedItem(feedCreditRequestItem) 
      }
  }

  /**
   * Shows the full feed screen by delegating to HomeFeedScreenPreview rather than to a single
   * item.
   */
  internal val lambda_3: @Composable () -> Unit = {
      HomeFeedScreenPreview()
  }

  internal val lambda_4: @Composable (PaddingValues) -> Unit = { CreditConfirmedFeedItem(feedCreditConfirmedItem) }

  internal val lambda_5: @Composable () -> Unit = {
      Scaffold {
        CreditConfirmedFeedItem(feedCreditConfirmedItem) 
      }
  }

  /**
   * Same item as lambda_4 with the second argument set to true, so both values of that flag get a
   * preview.
   */
  internal val lambda_6: @Composable (PaddingValues) -> Unit = { CreditConfirmedFeedItem(feedCreditConfirmedItem, true) }

  internal val lambda_7: @Composable () -> Unit = {
      Scaffold {
        CreditConfirmedFeedItem(feedCreditConfirmedItem, true) 
      }
  }

  internal val lambda_8: @Composable (PaddingValues) -> Unit = { ContactAddedFeedItem(feedContactAddedItem) }

  internal val lambda_9: @Composable () -> Unit = {
      Scaffold {
        ContactAddedFeedItem(feedContactAddedItem) 
      }
  }

  internal val lambda_10: @Composable (PaddingValues) -> Unit = { ContactAddedFeedItem(feedContactAddedItem, true) }

  internal val lambda_11: @Composable () -> Unit = {
      Scaffold {
        ContactAddedFeedItem(feedContactAddedItem, true) 
      }
  }

  internal val lambda_12: @Composable (PaddingValues) -> Unit = { CreditRequestFeedItem(feedCreditRequestItem, true) }

  internal val lambda_13: @Composable () -> Unit = {
      Scaffold {
        CreditRequestFeedItem(feedCreditRequestItem, true) 
      }
  }

  /**
   * The two empty lambdas are no-op callbacks, so taps in the preview do nothing.
   */
  internal val lambda_14: @Composable (PaddingValues) -> Unit = { CreditRequestFeedListItem(feedCreditRequestItem, true, {}, {}) }

  internal val lambda_15: @Composable () -> Unit = {
      Scaffold {
        CreditRequestFeedListItem(feedCreditRequestItem, true, {}, {}) 
      }
  }

  /**
   * Counterpart of lambda_14 with the flag set to false.
   */
  internal val lambda_16: @Composable (PaddingValues) -> Unit = { CreditRequestFeedListItem(feedCreditRequestItem, false, {}, {}) }

  internal val lambda_17: @Composable () -> Unit = {
      Scaffold {
        CreditRequestFeedListItem(feedCreditRequestItem, false, {}, {}) 
      }
  }

  /**
   * The empty list shows how ContactsHorizontalList renders when there are no contacts.
   */
  internal val lambda_18: @Composable (PaddingValues) -> Unit = { ContactsHorizontalList(emptyList()) }

  internal val lambda_19: @Composable () -> Unit = {
      Scaffold {
        ContactsHorizontalList(emptyList()) 
      }
  }
}
