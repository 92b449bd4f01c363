/*
 * Issues GET requests to the translation service's name-export and multi-export endpoints through
 * one WebClient and decodes each body into ExportResponseDTO. Each endpoint has two variants: one
 * retries on any error with a fixed delay and then fails with TranslationServiceClientException,
 * the other logs HTTP error statuses and carries on without retrying. Every method returns a lazy
 * Mono, so no request is sent until a caller subscribes or blocks on it.
 */
package com.bravaren.cptranslationsutil.service.implementation;

import static com.bravaren.cptranslationsutil.util.ErrorMessages.NUMBER_OF_RETRY_FOR_EXPORT_TRANSLATIONS_ERROR_WARNING;
import static com.bravaren.cptranslationsutil.util.ErrorMessages.RETRIES_EXHAUSTED_FOR_EXPORT_OF_TRANSLATIONS_ERROR_MESSAGE;
import static com.bravaren.cptranslationsutil.util.ErrorMessages.TRANSLATION_SERVICE_CLIENT_ERROR_MESSAGE;

import com.bravaren.cptranslationsutil.dto.ExportResponseDTO;
import com.bravaren.cptranslationsutil.exception.TranslationServiceClientException;
import com.bravaren.cptranslationsutil.service.contract.TranslationServiceClient;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

public class TranslationServiceClientImpl implements TranslationServiceClient {
    private static final Logger log = LoggerFactory.getLogger(TranslationServiceClientImpl.class);

    /**
     * Both paths are resolved against whatever base URL the injected WebClient carries; the
     * placeholders are filled in order by build(projectName, platformName), which also encodes the
     * values.
     */
    private static final String EXPORT_BY_NAME_URI = "/projects/{projectName}/platforms/{platformName}/nameExport";
    private static final String MULTI_EXPORT_URI = "/projects/{projectName}/platforms/{platformName}/multiExport";

    /**
     * Counts retries after the first attempt: with 3, a request is tried up to four times, three
     * seconds apart, adding up to nine seconds of delay before giving up.
     */
    public static final Integer NUMBER_OF_RETRIES = 3;
    private final WebClient webClient;

    @Override
    public Mono<ExportResponseDTO> exportAllTranslationsByProjectNameAndPlatformNameOrRetryAndThrow(String projectName, String platformName) {
        return webClient.get()
                .uri(uriBuilder -> uriBuilder
                        .path(EXPORT_BY_NAME_URI)
                        .build(projectName, platformName))
                .retrieve()
                .bodyToMono(ExportResponseDTO.class)
                .retryWhen(Retry.fixedDelay(NUMBER_OF_RETRIES, Duration.ofSeconds(3))
                        .doAfterRetry(retrySignal -> log.warn(String.format(NUMBER_OF_RETRY_FOR_EXPORT_TRANSLATIONS_ERROR_WARNING, retrySignal.totalRetries(),
                                retrySignal.failure().getMessage())))
                        .onRetryExhaustedThrow((retryBackoffSpec, retrySignal) -> new TranslationServiceClientException(
                                RETRIES_EXHAUSTED_FOR_EXPORT_OF_TRANSLATIONS_ERROR_MESSAGE)));
    }

    @Override
    public Mono<ExportResponseDTO> exportAllTranslationsByProjectNameAndPlatformNameOrLogError(String projectName, String platformName) {
        return webClient.get()
                .uri(uriBuilder -> uriBuilder
                        .path(EXPORT_BY_NAME_URI)
                        .build(projectName, platformName))
                .retrieve()
                .onStatus(HttpStatus::isError,  error -> {
                    log.error(String.format(TRANSLATION_SERVICE_CLIENT_ERROR_MESSAGE, error.statusCode()));
                    return Mono.empty();
                })
                .bodyToMono(ExportResponseDTO.class);
    }

    @Override
    public Mono<ExportResponseDTO> exportAllTranslationsAndDefaultsByProjectNameAndPlatformNameOrRetryAndThrow(String projectName, String platformName) {
        return webClient.get()
                .uri(uriBuilder -> uriBuilder
                        .path(MULTI_EXPORT_URI)
                        .build(projectName, platformName))
                .retrieve()
                .bodyToMono(ExportResponseDTO.class)
                .retryWhen(Retry.fixedDelay(NUMBER_OF_RETRIES, Duration.ofSeconds(3))
                        .doAfterRetry(retrySignal -> log.warn(String.format(NUMBER_OF_RETRY_FOR_EXPORT_TRANSLATIONS_ERROR_WARNING, retrySignal.totalRetries(),
                                retrySignal.failure().getMessage())))
                        .onRetryExhaustedThrow((retryBackoffSpec, retrySignal) -> new TranslationServiceClientException(
                                RETRIES_EXHAUSTED_FOR_EXPORT_OF_TRANSLATIONS_ERROR_MESSAGE)));
    }

    @Override
    public Mono<ExportResponseDTO> exportAllTranslationsAndDefaultsByProjectNameAndPlatformNameOrLogError(String projectName, String platformName) {
        return webClient.get()
                .uri(uriBuilder -> uriBuilder
                        .path(MULTI_EXPORT_URI)
                        .build(projectName, platformName))
                .retrieve()
                .onStatus(HttpStatus::isError,  error -> {
                    log.error(String.format(TRANSLATION_SERVICE_CLIENT_ERROR_MESSAGE, error.statusCode()));
                    return Mono.empty();
                })
                .bodyToMono(ExportResponseDTO.class);
    }

    /**
     * All four methods share this WebClient; it is stored as given and not reconfigured.
     */
    public TranslationServiceClientImpl(WebClient webClient) {
        this.webClient = webClient;
    }
}
