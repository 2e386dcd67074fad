/*
 * Builds fixed sample instances of the shared data types: ten recent calls, ten contacts, one feed
 * item of each of five kinds plus a list of them, ten transactions, two wallets, three rates, and
 * single rate-with-number, country and profile values. Each is a top-level property, so its
 * UUID.randomUUID() and Clock.System.now() calls run once when the file's properties are first
 * initialized, and the results then stay fixed for the process. Only feedItems reads other
 * properties; the rest are independent, though some share values such as the country code "US".
 */
package com.galbetra.android.utils

import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.Feed
import com.galbetra.shared.data.Profile
import com.galbetra.shared.data.Rate
import com.galbetra.shared.data.RateWithNumber
import com.galbetra.shared.data.RecentCall
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.data.Wallet

import java.math.BigDecimal
import java.util.UUID

import kotlinx.datetime.Clock

/**
 * The lambda runs once per index, and each run calls UUID.randomUUID() and Clock.System.now()
 * itself, so ids differ between items and dates can differ slightly; every other field, including
 * the embedded contact, is the same literal for all ten.
 */
val callItems = List(10) {
    RecentCall(
        id = UUID.randomUUID().toString(),
        date = Clock.System.now(),
        duration = 0,
        number = "+13235550100",
        beautifiedNumber = "+227 99 11 22 33",
        isOutgoing = true,
        hasVideo = false,
        isAnswered = true,
        count = 100,
        cost = -1.0,
        contact = Contact(
            42,
            "3235550100",
            42,
            "+13235550100",
            "+227 99 11 22 33",
            1,
            "",
            "",
            "John Smith",
            true,
            false,
            Clock.System.now()
        ),
        contactId = 10
    )
}

/**
 * The index it, 0 to 9, is passed as the first and third constructor argument, so the ten contacts
 * differ only in those two positions and in the date, which comes from a separate now() call per
 * item.
 */
val contactItems = List(10) {
    Contact(
        it,
        "3235550100",
        it,
        "+13235550100",
        "+227 99 11 22 33",
        1,
        "",
        "",
        "John Smith",
        true,
        true,
        Clock.System.now(),
    )
}

/**
 * Feed ids are the strings "1" to "5", one per item, so the five entries in feedItems stay
 * distinct by id; this item is built with no image argument.
 */
val feedTextItem = Feed.TextNews(
    id = "1",
    date = Clock.System.now(),
    category = "News",
    title = "Indonesia to tighten COVID curbs as infections climb",
    description =
    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut " +
            "labore et dolore magna aliqua. Lobortis elementum nibh tellus molestie nunc non blandit. Massa " +
            "placerat duis ultricies lacus sed. Morbi tincidunt ornare massa eget egestas purus viverra accumsan " +
            "in. Feugiat scelerisque varius morbi enim nunc. Cursus euismod quis viverra nibh cras pulvinar. " +
            "Porttitor leo a diam sollicitudin tempor. Consectetur purus ut faucibus pulvinar elementum. Sed " +
            "elementum tempus egestas sed. Euismod in pellentesque massa placerat duis. Quam quisque id diam vel " +
            "quam elementum. Molestie a iaculis at erat pellentesque adipiscing commodo. Pellentesque sit amet porttitor " +
            "eget dolor morbi non arcu risus. Arcu dui vivamus arcu felis bibendum ut tristique et. Dictum sit amet justo " +
            "donec enim diam vulputate ut pharetra.",
    detail =
    "Nisl tincidunt eget nullam non nisi est sit. Egestas diam in arcu cursus euismod quis viverra nibh. Posuere urna " +
            "nec tincidunt praesent semper feugiat nibh sed pulvinar. Proin fermentum leo vel orci porta non pulvinar neque. Nulla pharetra " +
            "diam sit amet nisl suscipit. Eget egestas purus viverra accumsan in. Ut pharetra sit amet aliquam. Ipsum consequat nisl vel pretium " +
            "lectus quam id leo. Vitae et leo duis ut diam. Porttitor lacus luctus accumsan tortor posuere ac ut consequat semper. Pellentesque " +
            "diam volutpat commodo sed egestas egestas fringilla phasellus faucibus. Vulputate odio ut enim blandit. Varius duis at consectetur " +
            "lorem donec massa."
)

/**
 * Unlike the text item, this one adds an image URL; its detail is a short placeholder while its
 * description is long.
 */
val feedPhotoItem = Feed.PhotoNews(
    id = "2",
    date = Clock.System.now(),
    category = "Promotion",
    title = "Saints hiring defensive coordinator Dennis Allen as head coach",
    description =
    "A raw contact represents a person's data coming from a single account type and account name. Because the " +
            "Contacts Provider allows more than one online service as the source of data for a person, the Contacts Provider allows multiple raw " +
            "contacts for the same person. Multiple raw contacts also allow a user to combine a person's data from more than one account from the " +
            "same account type. Most of the data for a raw contact isn't stored in the ContactsContract.RawContacts table",
    detail = "a long detail here",
    image = "https://www.gstatic.com/webp/gallery/3.jpg"
)

/**
 * The only feed item given both an image and a video URL; its long texts are joined with + across
 * source lines, and some pieces begin with a space so the words stay separated.
 */
val feedVideoItem = Feed.VideoNews(
    id = "3",
    date = Clock.System.now(),
    category = "News",
    title = "Selena Gomez and Chris Martin Embrace for the Last Time in Tear-Jerking, " +
            "Trippy ‘Let Somebody Go’ Video",
    description = "Adipiscing bibendum est ultricies integer quis. " +
            "Nec ullamcorper sit amet risus nullam eget felis eget. Netus et malesuada " +
            "fames ac turpis egestas. Libero volutpat sed cras ornare arcu. Diam quam nulla" +
            " porttitor massa id neque aliquam vestibulum morbi. Nunc pulvinar sapien et " +
            "ligula ullamcorper malesuada proin. Non curabitur gravida arcu ac tortor dignissim" +
            " convallis aenean. Odio eu feugiat pretium nibh ipsum. Vitae turpis massa sed " +
            "elementum. Vitae et leo duis ut diam. Odio facilisis mauris sit amet. Nunc sed " +
            "augue lacus viverra vitae congue eu. Felis donec et odio pellentesque diam volutpat. " +
            "Rhoncus mattis rhoncus urna neque viverra. Lorem ipsum dolor sit amet consectetur." +
            " Ultrices eros in cursus turpis massa tincidunt. Consectetur lorem donec massa " +
            "sapien faucibus et. Vel elit scelerisque mauris pellentesque pulvinar pellentesque " +
            "habitant morbi. In aliquam sem fringilla ut morbi tincidunt augue interdum velit. " +
            "Pellentesque elit ullamcorper dignissim cras.",
    detail = "Cras ornare arcu dui vivamus. " +
            "Nisl vel pretium lectus quam id leo in vitae turpis. Posuere sollicitudin aliquam " +
            "ultrices sagittis orci a scelerisque purus semper. Luctus venenatis lectus magna " +
            "fringilla urna porttitor rhoncus dolor purus. Volutpat est velit egestas dui id. " +
            "Eu feugiat pretium nibh ipsum consequat nisl vel pretium. Amet luctus venenatis " +
            "lectus magna. Nisl vel pretium lectus quam id. Velit ut tortor pretium viverra " +
            "suspendisse potenti nullam. Ut ornare lectus sit amet est placerat. At auctor " +
            "urna nunc id cursus metus aliquam eleifend. Viverra mauris in aliquam sem fringilla." +
            " Scelerisque mauris pellentesque pulvinar pellentesque habitant morbi tristique. " +
            "Nunc sed blandit libero volutpat sed. Egestas quis ipsum suspendisse ultrices gravida" +
            " dictum fusce. Vitae turpis massa sed elementum. Netus et malesuada fames ac turpis egestas " +
            "maecenas. Aenean pharetra magna ac placerat vestibulum lectus mauris ultrices eros. " +
            "Vel quam elementum pulvinar etiam non. Turpis tincidunt id aliquet risus feugiat in ante.",
    image = "https://www.gstatic.com/webp/gallery/5.jpg",
    video = "https://www.learningcontainer.com/wp-content/uploads/2020/05/sample-mp4-file.mp4"
)

/**
 * The credit items get no title, description or image arguments; amount is a Double of 20.0 and
 * detail holds a phone number string instead of prose.
 */
val feedCreditRequestItem = Feed.CreditRequest(
    id = "4",
    date = Clock.System.now(),
    category = "Credit Request",
    amount = 20.0,
    detail = "+13235550100"
)

/**
 * Same amount and detail as the request item; only the id "5", the category and the Feed subtype
 * differ.
 */
val feedCreditReceiveItem = Feed.CreditReceive(
    id = "5",
    date = Clock.System.now(),
    category = "Credit Receive",
    amount = 20.0,
    detail = "+13235550100"
)

/**
 * Kotlin initializes top-level properties in declaration order, so the five feed properties must
 * stay declared above this list or they would still be null here; the order is text, photo, video,
 * credit request, credit receive.
 */
val feedItems = listOf(
    feedTextItem, feedPhotoItem,
    feedVideoItem, feedCreditRequestItem, feedCreditReceiveItem
)

/**
 * Ids are the index as a string, "0" to "9"; every other field, including the fixed date, is
 * identical across items.
 */
val transactionItems = List(10) {
    Transaction(
        id = "$it",
        date = 1630797458876,
        amount = 2.5,
        type = TransactionType.CREDIT_CARD,
        detail = "XXOXIXIXX"
    )
}

/**
 * Only the first wallet is the default; last4 repeats the last four characters of canonicalName.
 */
val walletItems = listOf(
    Wallet(
        id = "C9E135E3EF079924E053AF598E0A272A",
        type = "credit_card",
        canonicalName = "555555XXXXXX4444",
        last4 = "4444",
        isDefault = true
    ),
    Wallet(
        id = "C9E1967ACCA07AF6E053AF598E0A62DE",
        type = "credit_card",
        canonicalName = "222242XXXXXX1113",
        last4 = "1113",
        isDefault = false
    )
)

/**
 * Rates are built from strings, so each BigDecimal keeps exactly the written digits with a scale
 * of four, e.g. "0.0031" has unscaled value 31 and scale 4.
 */
val rateItems = listOf(
    Rate(
        "US", "United States",
        BigDecimal("0.1512")
    ),
    Rate(
        "CA", "Canada",
        BigDecimal("0.0031")
    ),
    Rate(
        "NE", "Niger",
        BigDecimal("0.0012")
    )
)

val rateWithNumberItem =
    RateWithNumber(
        "NE", "Niger",
        BigDecimal(0.1234), "+22790123456"
    )

/**
 * Country takes the name first and the code second, the reverse of Rate and RateWithNumber, which
 * take the code first.
 */
val countryItem = Country(
    "United States", "US", 1
)

/**
 * The id is a random UUID made once at initialization; countryId "US" matches the code of
 * countryItem and of the first entry in rateItems.
 */
val profileItem = Profile(
    UUID.randomUUID().toString(),
    "+12135550123", "John Smith",
    "john.smith@mail.example", "XF100",
    countryId = "US",
    balance = BigDecimal(25.12)
)
