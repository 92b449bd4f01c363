package com.bravaren.cptranslationsutil.util;

public class Utils {

    /**
     * Only the exact lower-case "null" matches, so "NULL" or " null" pass through unchanged.
     */
    public static String stripNullStringToNull(String message) {
        // Treats the literal "null" word as a missing value; any other value is returned unchanged
        return "null".equals(message) ? null : message;
    }
}
