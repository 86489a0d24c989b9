/*
 * Pins the rules of PhoneNormalizationUtils as plain JVM tests. An Indian number with +91, 91, a
 * trunk 0, spaces, dashes or brackets is one subscriber. Strings without digits or null never
 * match. Other country codes keep their full digits.
 */
package com.lanravo.companion.data

import com.lanravo.companion.data.util.PhoneNormalizationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PhoneNormalizationUtilsTest {

    @Test
    fun indianFormatsAreOneSubscriberAndNonPhonesNeverMatch() {
        for (variant in listOf("+91 98765-43210", "919876543210", "09876543210", "(98765) 43210")) {
            // The variant is the assertion message, so a failure names the form that broke.
            assertTrue(variant, PhoneNormalizationUtils.areEquivalent("9876543210", variant))
        }
        assertFalse(PhoneNormalizationUtils.areEquivalent("9876543210", "9876543211"))
        // Neither value has digits, so they are not treated as equal.
        assertFalse(PhoneNormalizationUtils.areEquivalent("EMAIL", "UNKNOWN"))
        assertFalse(PhoneNormalizationUtils.areEquivalent(null, "9876543210"))
        // A non-Indian number matches its digits-only form; no 91 rules apply.
        assertTrue(PhoneNormalizationUtils.areEquivalent("+1 212 555 0199", "12125550199"))
    }

    @Test
    fun displayAndLookupForms() {
        assertEquals("+91 98765 43210", PhoneNormalizationUtils.formatDisplayPhone("09876543210"))
        assertEquals("+12125550199", PhoneNormalizationUtils.formatDisplayPhone("+1 212 555 0199"))
        assertEquals("+919876543210", PhoneNormalizationUtils.toE164("98765 43210"))
        assertEquals(
            listOf("9876543210", "+919876543210", "919876543210", "09876543210"),
            PhoneNormalizationUtils.getCandidateLookupKeys("+91-98765-43210")
        )
        // A short foreign number yields only its plus and digits-only forms.
        assertEquals(listOf("+4420", "4420"), PhoneNormalizationUtils.getCandidateLookupKeys("+44 20"))
        // Blank input yields no keys at all.
        assertEquals(emptyList<String>(), PhoneNormalizationUtils.getCandidateLookupKeys(" "))
    }
}
