/*
 * Reactive export calls returning a Mono of the raw response, plain or with defaults; the
 * RetryAndThrow variants retry and then fail with an exception, while the LogError variants log
 * HTTP error statuses without retrying.
 */
package com.bravaren.cptranslationsutil.service.contract;

import com.bravaren.cptranslationsutil.dto.ExportResponseDTO;

import reactor.core.publisher.Mono;

public interface TranslationServiceClient {

    Mono<ExportResponseDTO> exportAllTranslationsByProjectNameAndPlatformNameOrRetryAndThrow(String projectName, String platformName);

    Mono<ExportResponseDTO> exportAllTranslationsByProjectNameAndPlatformNameOrLogError(String projectName, String platformName);

    Mono<ExportResponseDTO> exportAllTranslationsAndDefaultsByProjectNameAndPlatformNameOrRetryAndThrow(String projectName, String platformName);

    Mono<ExportResponseDTO> exportAllTranslationsAndDefaultsByProjectNameAndPlatformNameOrLogError(String projectName, String platformName);
}
