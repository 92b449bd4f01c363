/*
 * Unchecked exception built from a message alone, with no cause.
 */
package com.bravaren.cptranslationsutil.exception;

public class TranslationsNotFound extends RuntimeException {

    public TranslationsNotFound(String message) {
        super(message);
    }
}
