/*
 * Holds four composable lambdas for the recharge screen: two texts and two icons. Each field is
 * built once, when the object is first accessed. After that the same instance is reused, unlike
 * the factories, which return a new lambda on every call.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.CardMembership
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

// Title and back icon of RechargeContent's top bar.
private fun rechargeTitle(): @Composable () -> Unit = { Text(stringResource(R.string.load_btn_text)) }

private fun rechargeBackIcon(): @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = "") }

internal object ComposableSingletonsRechargeScreen {
    /**
     * Both texts resolve their resource while composing, so they follow the current locale rather
     * than the one in effect when the field was set.
     */
    internal val lambda_1: @Composable () -> Unit = rechargeTitle()

    internal val lambda_2: @Composable () -> Unit = rechargeBackIcon()

    internal val lambda_3: @Composable () -> Unit = 
                        @Composable {
                            Text(stringResource(R.string.label_calling_card))
                        }

    /**
     * This description is a fixed literal, not a resource, so it is not translated.
     */
    internal val lambda_4: @Composable () -> Unit = 
                            @Composable {
                                Icon(
                                    Icons.Outlined.CardMembership,
                                    contentDescription = "Person",
                                )
                            }
}
