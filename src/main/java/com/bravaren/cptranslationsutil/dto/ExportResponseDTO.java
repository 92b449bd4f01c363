/*
 * Pairs an export payload with an ErrorDTO; Lombok generates accessors and both constructors.
 */
package com.bravaren.cptranslationsutil.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ExportResponseDTO {
    private ExportDataDTO data;
    private ErrorDTO error;
}
