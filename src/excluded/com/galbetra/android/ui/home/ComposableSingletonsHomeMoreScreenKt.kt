/*
 * Builds a fixed set of Compose content lambdas once, when this object is first accessed, and then
 * hands the same instances to every caller. Each property wraps the singleton INSTANCE of a
 * separately defined block with composableLambdaInstance, passing an integer key and a tracked
 * flag, and casts the result to a plain function type. Function2 entries take the current Composer
 * and an Int of change flags. Function3 entries also take a RowScope receiver, so they can be used
 * as content inside a row slot. Nothing is reassigned after initialization, so properties can be
 * read in any order.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Function2 and Function3 type arguments are erased at runtime, so every cast below is unchecked;
 * this annotation silences that warning for the whole object.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$HomeMoreScreenKt` {
    /**
     * Property numbers do not follow the block class suffixes: lambda_1 uses $1, but lambda_2 uses
     * $12 and lambda_10 uses $2. Find the block through the INSTANCE named in each entry, not by
     * assuming lambda_n maps to $n.
     */
    val lambda_1: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -71791873,
        false,
        `ComposableSingletons$HomeMoreScreenKt$1`.INSTANCE
    ) as Function2<Composer?, Int, Unit>



    /**
     * The first argument is the key that composableLambdaInstance records for this lambda. All 31
     * keys in this object differ, and any new entry should also get a key that no other entry
     * uses.
     */
    val lambda_2: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        2045064204,
        false,
        `ComposableSingletons$HomeMoreScreenKt$12`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * The second argument is the tracked flag. It is false in every entry here, so each instance
     * is created untracked.
     */
    val lambda_3: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        1074830578,
        false,
        `ComposableSingletons$HomeMoreScreenKt$23`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * lambda_4 through lambda_9 take the block classes $26 through $31 in order, after lambda_3
     * took $23.
     */
    val lambda_4: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -1637258290,
        false,
        `ComposableSingletons$HomeMoreScreenKt$26`.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    val lambda_5: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        1513759251,
        false,
        `ComposableSingletons$HomeMoreScreenKt$27`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * lambda_6 is the first of five row-scoped entries: lambda_6 to lambda_9 and lambda_31. The
     * RowScope parameter means these can only be invoked where a RowScope receiver is available.
     */
    val lambda_6: Function3<RowScope?, Composer?, Int, Unit> = composableLambdaInstance(
        408514005,
        false,
        `ComposableSingletons$HomeMoreScreenKt$28`.INSTANCE
    ) as Function3<RowScope?, Composer?, Int, Unit>


    val lambda_7: Function3<RowScope?, Composer?, Int, Unit> = composableLambdaInstance(
        1378454398,
        false,
        `ComposableSingletons$HomeMoreScreenKt$29`.INSTANCE
    ) as Function3<RowScope?, Composer?, Int, Unit>


    val lambda_8: Function3<RowScope?, Composer?, Int, Unit> = composableLambdaInstance(
        948108125,
        false,
        `ComposableSingletons$HomeMoreScreenKt$30`.INSTANCE
    ) as Function3<RowScope?, Composer?, Int, Unit>


    val lambda_9: Function3<RowScope?, Composer?, Int, Unit> = composableLambdaInstance(
        517761852,
        false,
        `ComposableSingletons$HomeMoreScreenKt$31`.INSTANCE
    ) as Function3<RowScope?, Composer?, Int, Unit>


    /**
     * lambda_10 restarts the suffix sequence at $2. From here through lambda_30, every entry is a
     * Function2 with no receiver.
     */
    val lambda_10: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -1480717525,
        false,
        `ComposableSingletons$HomeMoreScreenKt$2`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_11: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -618612057,
        false,
        `ComposableSingletons$HomeMoreScreenKt$3`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_12: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        1744397958,
        false,
        `ComposableSingletons$HomeMoreScreenKt$4`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_13: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        914333292,
        false,
        `ComposableSingletons$HomeMoreScreenKt$5`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * Referencing INSTANCE means no new block object is allocated here, so every caller of
     * lambda_14 shares the one $6 block.
     */
    val lambda_14: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        1776438760,
        false,
        `ComposableSingletons$HomeMoreScreenKt$6`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_15: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -155518521,
        false,
        `ComposableSingletons$HomeMoreScreenKt$7`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_16: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -985583187,
        false,
        `ComposableSingletons$HomeMoreScreenKt$8`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_17: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -123477719,
        false,
        `ComposableSingletons$HomeMoreScreenKt$9`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_18: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -2055435000,
        false,
        `ComposableSingletons$HomeMoreScreenKt$10`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_19: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        1409467630,
        false,
        `ComposableSingletons$HomeMoreScreenKt$11`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * lambda_20 skips from $11 to $13 because lambda_2 already uses $12.
     */
    val lambda_20: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -2023394198,
        false,
        `ComposableSingletons$HomeMoreScreenKt$13`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_21: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        339615817,
        false,
        `ComposableSingletons$HomeMoreScreenKt$14`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_22: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -490448849,
        false,
        `ComposableSingletons$HomeMoreScreenKt$15`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_23: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        371656619,
        false,
        `ComposableSingletons$HomeMoreScreenKt$16`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_24: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -1560300662,
        false,
        `ComposableSingletons$HomeMoreScreenKt$17`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_25: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        1904601968,
        false,
        `ComposableSingletons$HomeMoreScreenKt$18`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_26: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -1528259860,
        false,
        `ComposableSingletons$HomeMoreScreenKt$19`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_27: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        834750155,
        false,
        `ComposableSingletons$HomeMoreScreenKt$20`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_28: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        4685489,
        false,
        `ComposableSingletons$HomeMoreScreenKt$21`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    val lambda_29: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        866790957,
        false,
        `ComposableSingletons$HomeMoreScreenKt$22`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * lambda_30 skips from $22 to $24 because lambda_3 already uses $23.
     */
    val lambda_30: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -1065166324,
        false,
        `ComposableSingletons$HomeMoreScreenKt$24`.INSTANCE
    ) as Function2<Composer?, Int, Unit>


    /**
     * lambda_31 is the last entry and uses $25, the only suffix left between $24 and $26. It
     * returns to the RowScope shape, so it must be invoked with a row receiver like lambda_6 to
     * lambda_9.
     */
    val lambda_31: Function3<RowScope?, Composer?, Int, Unit> = composableLambdaInstance(
        -1868744216,
        false,
        `ComposableSingletons$HomeMoreScreenKt$25`.INSTANCE
    ) as Function3<RowScope?, Composer?, Int, Unit>
}
