/*
 * Holds the contact screen's composable lambdas as fields of one object, so each piece is created
 * once and passed by reference. lambda_6 builds the page: a header image with a 40% black overlay
 * that renders lambda_4, then a Card whose body is lambda_5 with two fixed-off switches. lambda_8
 * wraps ContactScreen in a Scaffold through lambda_7. Because the fields are var and lambdas read
 * other fields only when they run, reassigning one changes what later compositions of its callers
 * draw.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.galbetra.android.R

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, kotlinx.serialization.ExperimentalSerializationApi::class)
public object ComposableSingletonsContactScreenKt {
  internal var lambda_1: @Composable () -> Unit = { ContactScreenCallIcon() }

  internal var lambda_2: @Composable () -> Unit = { ContactScreenVideoCallIcon() }

  internal var lambda_3: @Composable () -> Unit = { ContactScreenAddIcon() }

  internal var lambda_4: @Composable () -> Unit = { ContactScreenSampleHeader() }

  // Card body: two switches whose change callbacks drop the value (the contact screen has no data yet).
  internal var lambda_5: @Composable ColumnScope.() -> Unit = {
      androidx.compose.material3.Switch(checked = false, onCheckedChange = ComposableSingletonsContactScreen6_1_3_2_1)
      androidx.compose.material3.Switch(checked = false, onCheckedChange = ContactScreenLambda6_1_4_2_1)
  }

  // Header image under a translucent black overlay, followed by the contact card
  internal var lambda_6: @Composable (PaddingValues) -> Unit = { innerPadding ->
      Column(
          modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
      ) {
        // The overlay Surface comes after the image, so it draws on top, anchored to the bottom
        // edge and only as tall as lambda_4's content.
        Box(modifier = Modifier.Companion,
            contentAlignment = Alignment.Companion.BottomCenter,
            content = {
          Image(painter = painterResource(R.drawable.image1), contentDescription
              = null, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
          Surface(modifier = Modifier.fillMaxWidth(), color = Color.Black.copy(alpha = 0.4F),
              content = lambda_4)
        })
        // Card content runs in ColumnScope, which is why lambda_5 has that receiver.
        Card(modifier = Modifier.Companion, content = lambda_5)
      }
  }

  /**
   * The Scaffold padding is not passed on; ContactScreen takes no arguments.
   */
  internal var lambda_7: @Composable (PaddingValues) -> Unit = { innerPadding ->
      ContactScreen()
  }

  internal var lambda_8: @Composable () -> Unit = {
      Scaffold(content = lambda_7)
  }

  /**
   * Unlike lambda_7, this lambda forwards the padding.
   */
  internal var lambda_9: @Composable (PaddingValues) -> Unit = { p -> ComposableSingletonsContactScreen10(p) }

  internal var lambda_10: @Composable () -> Unit = { ComposableSingletonsContactScreen2() }
}
