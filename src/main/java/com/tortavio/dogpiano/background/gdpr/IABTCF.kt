/*
 * Decides, from the IAB TCF values stored in the app's default shared preferences, whether ads may
 * be shown and whether they may be personalised. Each public check reads the purpose and vendor
 * strings and tests one vendor's bit. It then combines per-purpose bits through the two private
 * helpers, which all rely on hasAttribute for 1-based lookup. Nothing is cached, so each call
 * reflects the stored values at that moment.
 */
package com.tortavio.dogpiano.background.gdpr

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Only the stored value 1 counts; a missing key reads as 0, so absence means false.
 */
fun isGDPR(applicationContext: Context): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(applicationContext)
        .getInt("IABTCF_gdprApplies", 0) == 1
}

fun canShowAds(applicationContext: Context): Boolean {
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    // Missing keys become empty strings, and hasAttribute returns false for every index of an
    // empty string, so no consent is assumed.
    val purposeConsent = sharedPreferences.getString("IABTCF_PurposeConsents", "") ?: ""
    val vendorConsent = sharedPreferences.getString("IABTCF_VendorConsents", "") ?: ""
    val vendorLITransparency = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "")
        ?: ""
    val purposeLITransporency = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "")
        ?: ""
    val googleId = 755 // Google's vendor ID in the TCF vendor strings
    var hasGoogleVendorConsent = hasAttribute(vendorConsent, index = googleId)
    var hasGoogleVendorLITransparency = hasAttribute(vendorLITransparency, index = googleId)
    // Minimum required for at least non-personalised ads
    return hasConsentFor(listOf(1), purposeConsent, hasGoogleVendorConsent)
            && hasConsentOrLegitimateInterestFor(
        listOf(2, 7, 9, 10),
        purposeConsent,
        purposeLITransporency,
        hasGoogleVendorConsent,
        hasGoogleVendorLITransparency
    )
}

/**
 * True once the purpose-consent key exists at all, even if every bit in it is 0.
 */
fun didUseFormAlready(applicationContext: Context): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(applicationContext)
        .contains("IABTCF_PurposeConsents")
}

fun canShowPersonalizedAds(applicationContext: Context): Boolean {
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val purposeConsent = sharedPreferences.getString("IABTCF_PurposeConsents", "") ?: ""
    val vendorConsent = sharedPreferences.getString("IABTCF_VendorConsents", "") ?: ""
    val vendorLITransparency = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "")
        ?: ""
    val purposeLITransporency = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "")
        ?: ""
    val googleId = 755 // Google's vendor ID in the TCF vendor strings
    var hasGoogleVendorConsent = hasAttribute(vendorConsent, index = googleId)
    var hasGoogleVendorLITransparency = hasAttribute(vendorLITransparency, index = googleId)
    // Personalised ads add purposes 3 and 4 to the consent-only set; the consent-or-interest set
    // matches canShowAds.
    return hasConsentFor(
        listOf(1, 3, 4),
        purposeConsent,
        hasGoogleVendorConsent
    )
            && hasConsentOrLegitimateInterestFor(
        listOf(2, 7, 9, 10),
        purposeConsent,
        purposeLITransporency,
        hasGoogleVendorConsent,
        hasGoogleVendorLITransparency
    )
}

//Index starts at 1
private fun hasAttribute(input: String, index: Int) =
    input.length >= index && input[index - 1] == '1'


private fun hasConsentFor(
    purposes: List<Int>,
    purposeConsent: String,
    hasVendorConsent: Boolean
): Boolean {
    // With an empty purpose list this reduces to hasVendorConsent alone.
    return purposes.all { p -> hasAttribute(purposeConsent, p) } && hasVendorConsent
}

private fun hasConsentOrLegitimateInterestFor(
    purposes: List<Int>,
    purposeConsent: String,
    purposeLI: String,
    hasVendorConsent: Boolean,
    hasVendorLI: Boolean
): Boolean {
    // Each purpose passes on either path. For example, purposeLI "0100000000" with the vendor
    // interest flag set passes purpose 2 even when its consent bit is 0. An empty list yields
    // true.
    return purposes.all { p ->
        (hasAttribute(purposeLI, p) && hasVendorLI) || (hasAttribute(
            purposeConsent,
            p
        ) && hasVendorConsent)
    }
}
