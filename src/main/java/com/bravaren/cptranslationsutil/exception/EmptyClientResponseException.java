/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.bravaren.cptranslationsutil.exception;

public class EmptyClientResponseException extends RuntimeException {

    public EmptyClientResponseException(String message) {
        super(message);
    }
}
