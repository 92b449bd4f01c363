/*
 * Unchecked, message-only exception; mapKeysToTranslations throws it when mapping fails.
 */
package com.bravaren.cptranslationsutil.exception;

public class TranslationFailedException extends RuntimeException {
    public TranslationFailedException(String message) {
        super(message);
    }
}
