/*
 * Blocking exports of a project and platform's translations, either plain or with defaults; each
 * comes in a variant that throws when nothing usable returns and one that returns null instead.
 */
package com.bravaren.cptranslationsutil.service.contract;

import com.bravaren.cptranslationsutil.dto.ExportDataDTO;

public interface TranslationService {
    ExportDataDTO exportAllTranslationsByProjectAndPlatformNameOrThrow(String projectName, String platformName);

    ExportDataDTO exportAllTranslationsByProjectAndPlatformNameOrLogError(String projectName, String platformName);

    ExportDataDTO exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrThrow(String projectName, String platformName);

    ExportDataDTO exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrLogError(String projectName, String platformName);
}
