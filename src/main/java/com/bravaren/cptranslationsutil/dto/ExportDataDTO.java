/*
 * Plain data holder whose translations field nests three levels of string keys down to text
 * values; Lombok generates accessors and both constructors.
 */
package com.bravaren.cptranslationsutil.dto;

import java.time.ZonedDateTime;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ExportDataDTO {
    private String defaultLang;
    private ZonedDateTime timestamp;
    private String projectId;
    private String platformId;
    private Map<String, Map<String, Map<String, String>>> translations;
}
