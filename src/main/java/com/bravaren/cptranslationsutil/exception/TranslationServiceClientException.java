/*
 * Unchecked exception holding just a message, so callers need not declare it.
 */
package com.bravaren.cptranslationsutil.exception;

public class TranslationServiceClientException extends RuntimeException {

    public TranslationServiceClientException(String message) {
        super(message);
    }
}
