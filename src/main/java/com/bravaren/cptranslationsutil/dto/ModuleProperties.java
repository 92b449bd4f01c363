package com.bravaren.cptranslationsutil.dto;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The translations of one module, keyed by translation key.
 */
@Getter
@Setter
public class ModuleProperties {
    private Map<String, String> translations;
}
