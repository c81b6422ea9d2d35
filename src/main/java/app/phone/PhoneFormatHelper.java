/*
 * A static helper only; the private constructor prevents instances.
 */
package app.phone;

/** Normalises a typed phone number to the digits that the server knows it by. */
public final class PhoneFormatHelper {
    private PhoneFormatHelper() {
    }

    /**
     * Keeps the digits only and drops a trunk 0 after the country code: "382" + "067 123 456" gives
     * "38267123456". Null when no digit is left.
     */
    public static String format(String phone) {
        String digits = phone.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return null;
        }
        // Only a 0 directly after 382 is dropped. "067123456", which has no country code, comes
        // back unchanged.
        return digits.startsWith("3820") ? "382" + digits.substring(4) : digits;
    }
}
