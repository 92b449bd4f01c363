/*
 * Turns the client's reactive export calls into blocking results and unwraps ExportResponseDTO to
 * its ExportDataDTO payload. The OrThrow methods call the retrying client methods and throw
 * EmptyClientResponseException when the response, its data or its translations are missing. The
 * OrLogError methods call the logging client methods and return null in those cases. Each call
 * blocks the current thread until the client's Mono completes, including any retry delays.
 */
package com.bravaren.cptranslationsutil.service.implementation;

import static com.bravaren.cptranslationsutil.util.ErrorMessages.EXPORT_BY_PROJECT_AND_PLATFORM_NAME_RETURNED_EMPTY_RESPONSE_ERROR_MESSAGE;

import com.bravaren.cptranslationsutil.dto.ExportDataDTO;
import com.bravaren.cptranslationsutil.exception.EmptyClientResponseException;
import com.bravaren.cptranslationsutil.service.contract.TranslationService;
import com.bravaren.cptranslationsutil.service.contract.TranslationServiceClient;

public class TranslationServiceImpl implements TranslationService {
    private final TranslationServiceClient translationServiceClient;

    @Override
    public ExportDataDTO exportAllTranslationsByProjectAndPlatformNameOrThrow(String projectName, String platformName) {
        // blockOptional yields an empty Optional only when the Mono completes without a value, and
        // that case becomes EmptyClientResponseException. A client error, such as the
        // exhausted-retry exception, propagates out of blockOptional instead and never reaches
        // orElseThrow.
        var response = translationServiceClient
                .exportAllTranslationsByProjectNameAndPlatformNameOrRetryAndThrow(projectName, platformName)
                .blockOptional()
                .orElseThrow(() -> new EmptyClientResponseException(String.format(EXPORT_BY_PROJECT_AND_PLATFORM_NAME_RETURNED_EMPTY_RESPONSE_ERROR_MESSAGE,
                        platformName, projectName)));

        // A decoded body with null data or null translations also counts as empty, so callers get
        // either a payload with a translations map or an exception. The format arguments go
        // platform first, then project, matching the template.
        if (response.getData() != null && response.getData().getTranslations() != null) {
            return response.getData();
        }

        throw new EmptyClientResponseException(String.format(EXPORT_BY_PROJECT_AND_PLATFORM_NAME_RETURNED_EMPTY_RESPONSE_ERROR_MESSAGE,
                platformName, projectName));
    }

    @Override
    public ExportDataDTO exportAllTranslationsByProjectAndPlatformNameOrLogError(String projectName, String platformName) {
        // orElse(null) folds an empty Mono into the same null check as a body without data; errors
        // raised by the client still propagate.
        var response = translationServiceClient
                .exportAllTranslationsByProjectNameAndPlatformNameOrLogError(projectName, platformName).blockOptional().orElse(null);

        if (response != null && response.getData() != null && response.getData().getTranslations() != null) {
            return response.getData();
        }

        // null stands for every missing case here, so callers must test for it rather than catch
        // an exception.
        return null;
    }

    @Override
    public ExportDataDTO exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrThrow(String projectName, String platformName) {
        // Same flow as the plain export, against the client call that also requests defaults.
        var response = translationServiceClient
                .exportAllTranslationsAndDefaultsByProjectNameAndPlatformNameOrRetryAndThrow(projectName, platformName)
                .blockOptional()
                .orElseThrow(() -> new EmptyClientResponseException(String.format(EXPORT_BY_PROJECT_AND_PLATFORM_NAME_RETURNED_EMPTY_RESPONSE_ERROR_MESSAGE,
                        platformName, projectName)));

        if (response.getData() != null && response.getData().getTranslations() != null) {
            return response.getData();
        }

        throw new EmptyClientResponseException(String.format(EXPORT_BY_PROJECT_AND_PLATFORM_NAME_RETURNED_EMPTY_RESPONSE_ERROR_MESSAGE,
                platformName, projectName));
    }

    @Override
    public ExportDataDTO exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrLogError(String projectName, String platformName) {
        // Mirrors the plain OrLogError method and returns null for any missing part.
        var response = translationServiceClient
                .exportAllTranslationsAndDefaultsByProjectNameAndPlatformNameOrLogError(projectName, platformName).blockOptional().orElse(null);

        if (response != null && response.getData() != null && response.getData().getTranslations() != null) {
            return response.getData();
        }

        return null;
    }

    public TranslationServiceImpl(TranslationServiceClient translationServiceClient) {
        this.translationServiceClient = translationServiceClient;
    }
}
