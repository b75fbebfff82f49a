/*
 * Checks the TCF readers in IABTCF.kt against strings written straight into the default
 * SharedPreferences under the IABTCF_ keys. Each string is a row of '0' and '1' characters, where
 * position n holds the answer for purpose or vendor n, and bits() builds them. The tests fix which
 * purposes plain ads need by consent alone and which they accept by consent or legitimate
 * interest. They also fix which purposes personalised ads add, and show that vendor position 755
 * must be set in whichever vendor string matches how the purposes were granted.
 */
package com.tortavio.dogpiano.background.gdpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IABTCFTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** A TCF string with '1' at each given (1-based) position. */
    private static String bits(int length, int... ones) {
        // For example, bits(10, 1, 2) gives "1100000000". Positions are 1-based, so one - 1 is the
        // array index; a position above length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        java.util.Arrays.fill(chars, '0');
        for (int one : ones) {
            chars[one - 1] = '1';
        }
        return new String(chars);
    }

    /**
     * Both strings are 755 characters long. GOOGLE sets only the last one, vendor 755, and
     * NO_VENDOR sets none.
     */
    private static final String GOOGLE = bits(755, 755);
    private static final String NO_VENDOR = bits(755);

    private void tcf(String purposes, String vendors, String purposesLI, String vendorsLI) {
        // All four strings go into one synchronous commit, so each check reads a complete set
        // written by the same call.
        prefs.edit().putString("IABTCF_PurposeConsents", purposes).putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_PurposeLegitimateInterests", purposesLI)
                .putString("IABTCF_VendorLegitimateInterests", vendorsLI).commit();
    }

    @Test
    public void gdprFlagAndFormUse() {
        // With nothing stored, neither GDPR nor a past form use is reported.
        assertFalse(IABTCFKt.isGDPR(context));
        assertFalse(IABTCFKt.didUseFormAlready(context));
        // Even an empty purpose-consent string is enough for didUseFormAlready to report true.
        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "").commit();
        assertTrue(IABTCFKt.isGDPR(context));
        assertTrue(IABTCFKt.didUseFormAlready(context));
    }

    @Test
    public void adsNeedPurposeOneAndGooglesConsent() {
        // Consent to purposes 1, 2, 7, 9 and 10 with vendor 755 set allows ads. Removing purpose 1
        // or the vendor bit refuses them.
        tcf(bits(10, 1, 2, 7, 9, 10), GOOGLE, "", "");
        assertTrue(IABTCFKt.canShowAds(context));
        tcf(bits(10, 2, 7, 9, 10), GOOGLE, "", "");
        assertFalse(IABTCFKt.canShowAds(context));
        tcf(bits(10, 1, 2, 7, 9, 10), NO_VENDOR, "", "");
        assertFalse(IABTCFKt.canShowAds(context));
    }

    @Test
    public void adsTakePurposesTwoSevenNineTenByConsentOrLegitimateInterest() {
        // Purpose 1 by consent, with 2, 7, 9 and 10 by legitimate interest and vendor 755 set in
        // both vendor strings, is enough. Purpose 7 missing from both strings, or the vendor
        // missing from the legitimate-interest string, is not.
        tcf(bits(10, 1), GOOGLE, bits(10, 2, 7, 9, 10), GOOGLE);
        assertTrue(IABTCFKt.canShowAds(context));
        tcf(bits(10, 1, 2), GOOGLE, bits(10, 9, 10), GOOGLE);
        assertFalse(IABTCFKt.canShowAds(context));
        tcf(bits(10, 1), GOOGLE, bits(10, 2, 7, 9, 10), NO_VENDOR);
        assertFalse(IABTCFKt.canShowAds(context));
    }

    @Test
    public void personalisedAdsNeedPurposesOneThreeAndFour() {
        tcf(bits(10, 1, 2, 3, 4, 7, 9, 10), GOOGLE, "", "");
        assertTrue(IABTCFKt.canShowPersonalizedAds(context));
        // Without purpose 4, personalised ads are refused while plain ads are still allowed, so
        // the two answers differ for the same stored strings.
        tcf(bits(10, 1, 2, 3, 7, 9, 10), GOOGLE, "", "");
        assertFalse(IABTCFKt.canShowPersonalizedAds(context));
        assertTrue(IABTCFKt.canShowAds(context));
    }
}
