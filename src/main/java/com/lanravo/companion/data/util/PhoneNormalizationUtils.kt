package com.lanravo.companion.data.util

/**
 * Centralized phone number normalization.
 * Ensures consistent handling of +91, 0 prefix, plain 10-digit, and various formats.
 */
object PhoneNormalizationUtils {

    /**
     * Basic cleaning: strips spaces, dashes, parentheses but preserves + at start.
     */
    fun cleanPhone(phone: String?): String {
        if (phone.isNullOrBlank()) return ""
        val cleaned = phone.trim()
        val hasPlus = cleaned.startsWith("+")
        // Every non-digit is dropped, so "+91 (98765)" becomes "+9198765". A lone "+" with no
        // digits gives "".
        val digitsOnly = cleaned.replace(Regex("[^0-9]"), "")
        return if (hasPlus && digitsOnly.isNotEmpty()) "+$digitsOnly" else digitsOnly
    }

    /**
     * Extracts only numeric digits from a phone string.
     */
    fun extractDigits(phone: String?): String {
        if (phone.isNullOrBlank()) return ""
        return phone.replace(Regex("[^0-9]"), "")
    }

    /**
     * Extracts the Indian 10-digit subscriber number from any variant format.
     * Handles: +91XXXXXXXXXX, 91XXXXXXXXXX, 0XXXXXXXXXX, plain XXXXXXXXXX
     * Returns null if no valid 10-digit Indian mobile number found.
     */
    fun extractIndianNationalNumber(phone: String?): String? {
        val digits = extractDigits(phone)
        // Only length and prefix are checked, so any ten digits without a leading "+" count as a
        // national number.
        return when {
            // 10 digits: plain national number
            digits.length == 10 && !phone!!.trimStart().startsWith("+") -> digits
            // 11 digits starting with 0: domestic STD prefix (0XXXXXXXXXX)
            digits.length == 11 && digits.startsWith("0") -> digits.substring(1)
            // 12 digits starting with 91: country code (91XXXXXXXXXX)
            digits.length == 12 && digits.startsWith("91") -> digits.substring(2)
            else -> null
        }
    }

    /**
     * Formats a phone string for clean default UI display.
     * Examples:
     *  - "+91-98765-43210" -> "+91 98765 43210"
     *  - "09876543210" -> "+91 98765 43210"
     *  - "9876543210" -> "+91 98765 43210"
     *  - "+12125550199" -> "+12125550199" (non-Indian styles retain international clean format)
     */
    fun formatDisplayPhone(phone: String?): String {
        if (phone.isNullOrBlank()) return ""
        val national = extractIndianNationalNumber(phone)
        if (national != null && national.length == 10) {
            return "+91 ${national.substring(0, 5)} ${national.substring(5, 10)}"
        }
        // International fallback: return cleaned format
        val cleaned = cleanPhone(phone)
        // Non-Indian values are shown cleaned, e.g. "+1 212 555 0199" becomes "+12125550199".
        if (cleaned.startsWith("+") || cleaned.length != 10) return cleaned
        return "+91 $cleaned"
    }

    /**
     * Converts phone to strict E.164 canonical format (e.g., "+919876543210").
     */
    fun toE164(phone: String?): String {
        if (phone.isNullOrBlank()) return ""
        val national = extractIndianNationalNumber(phone)
        if (national != null) {
            return "+91$national"
        }
        // Non-Indian digits gain a leading "+". Input with no digits returns just "+".
        val cleaned = cleanPhone(phone)
        if (cleaned.startsWith("+")) return cleaned
        // Non-Indian international: return digits prefixed with +
        return "+$cleaned"
    }

    /**
     * Checks if two phone numbers represent the same subscriber number.
     * Normalizes both to national format before comparing.
     * Works with: +91, 0, plain, and cross-matching variants.
     * Invalid values (empty, non-phone strings like EMAIL, UNKNOWN) always return false.
     */
    fun areEquivalent(phoneA: String?, phoneB: String?): Boolean {
        if (phoneA.isNullOrBlank() || phoneB.isNullOrBlank()) return false
        
        val nationalA = extractIndianNationalNumber(phoneA)
        val nationalB = extractIndianNationalNumber(phoneB)

        // Comparing national forms lets "+919876543210" match "09876543210".
        if (nationalA != null && nationalB != null) {
            return nationalA == nationalB
        }
        
        // If both contain digits, fallback to raw digit comparison
        val digitsA = extractDigits(phoneA)
        val digitsB = extractDigits(phoneB)
        
        // Make sure we don't accidentally return true for invalid values like "EMAIL" or "UNKNOWN"
        // which technically have 0 digits and would evaluate to "" == ""
        if (digitsA.isEmpty() || digitsB.isEmpty()) return false
        
        // Identical raw digits match even when no Indian rule recognises the number.
        if (digitsA == digitsB) return true
        
        // Final fallback: compare strict international format strings
        val e164A = toE164(phoneA)
        val e164B = toE164(phoneB)
        return e164A.isNotBlank() && e164A == e164B
    }

    /**
     * Generates multiple distinct variants of a phone number for lookups by phone.
     */
    fun getCandidateLookupKeys(phone: String?): List<String> {
        // Keys come in order: bare national number, then "+91", "91" and "0" prefixed forms.
        // distinct() keeps first-seen order.
        val candidates = mutableListOf<String>()
        val national = extractIndianNationalNumber(phone)
        if (national != null) {
            candidates.add(national)
            candidates.add("+91$national")
            candidates.add("91$national")
            candidates.add("0$national")
        } else {
            // Null or blank input yields an empty list.
            val cleaned = cleanPhone(phone)
            if (cleaned.isNotBlank()) {
                candidates.add(cleaned)
                val digits = extractDigits(phone)
                // For "+44 20", cleaned is "+4420", so "4420" is added too. Without a "+" both are
                // equal and only one is kept.
                if (digits.isNotBlank() && digits != cleaned) {
                    candidates.add(digits)
                }
            }
        }
        return candidates.distinct()
    }
}
