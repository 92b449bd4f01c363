package com.bravaren.cptranslationsutil.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * The error the Translation Service sends in place of export data.
 */
@Getter
@Setter
public class ErrorDTO {
    private String message;
}
