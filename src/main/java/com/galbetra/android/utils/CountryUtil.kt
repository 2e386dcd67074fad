/*
 * Builds a country table from libphonenumber's calling codes, keyed by upper-case region code, and
 * derives a name-sorted list and a locale-based default from it. Calling-code lookups use the same
 * table. Phone input becomes E.164 only when it is valid and mobile-capable. setLocale switches
 * both the JVM default locale and the context's resource configuration.
 */
package com.galbetra.android.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.galbetra.shared.data.Country
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType.MOBILE
import java.util.Locale

object CountryUtil {
  private val phoneUtil = PhoneNumberUtil.getInstance()
  /**
   * Initializers run in declaration order: phoneUtil must come before this call, and map must come
   * before list and default, which read it.
   */
  var map: Map<String, Country> = getCountriesMap()
  var list: List<Country> = map.values.sortedBy { it.name }
  // Map keys are the upper-case region codes, as is Locale.country
  var default: Country =
    map[Locale.getDefault().country] ?: Country("United States", "US", 1)
  
  /**
   * Takes only the first region, so a calling code shared by several regions yields one country,
   * and an empty list gives null.
   */
  private fun findCountryIso2ForRegionCode(value: Int): String? {
    return phoneUtil.getRegionCodesForCountryCode(value).firstOrNull()
  }
  
  fun findByRegionCode(value: Int): Country? {
    return findCountryIso2ForRegionCode(value)?.let { map[it] }
  }
  
  private fun getCountriesMap(): Map<String, Country> {
    val map = phoneUtil.supportedCallingCodes.map { countryCode ->
      phoneUtil.getRegionCodesForCountryCode(countryCode).map { regionCode ->
        regionCode to Country(
          Locale("", regionCode).displayName,
          regionCode.lowercase(),
          countryCode
        )
      }
    }.flatten().toMap().toSortedMap()
    return map
  }
  
  fun formatToMobileE164(number: String): String? {
    return try {
      // Numbers without a leading + are read in the region of the current default locale.
      val phoneNumber = phoneUtil.parse(number, Locale.getDefault().country)
      val numberE164 = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
      val numberType = phoneUtil.getNumberType(phoneNumber)
      // FIXED_LINE_OR_MOBILE is accepted for regions whose numbering cannot separate fixed-line
      // from mobile numbers.
      if (phoneUtil.isValidNumber(phoneNumber)
        && (numberType == MOBILE || numberType == FIXED_LINE_OR_MOBILE)
      ) numberE164
      else null
    } catch (e: NumberParseException) {
      null
    } catch (ex: Throwable) {
      null
    }
  }

  fun setLocale(context: Context, configuration: Configuration, languageCode: String) {
    val locale = Locale(languageCode)
    // Later formatToMobileE164 calls use this locale's region, but default was fixed when the
    // object was initialized and is not recomputed.
    Locale.setDefault(locale)
    val resources = context.resources
    configuration.setLocale(locale)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.setLocales(
      LocaleList(
        locale
      )
    )
    resources.updateConfiguration(configuration, resources.displayMetrics)
  }
}
