/*
 * Loads every language's translations for one fixed project and platform from TranslationService
 * and pushes each language into a DynamicResourceBundleMessageSource, which then answers property
 * lookups by locale. updateTranslations uses the throwing, defaults-included export, so a failed
 * fetch propagates to the caller before any language is refreshed.
 */
package com.bravaren.cptranslationsutil.reloader;

import com.bravaren.cptranslationsutil.config.DynamicResourceBundleMessageSource;
import com.bravaren.cptranslationsutil.reloader.contract.TranslationsReloader;
import com.bravaren.cptranslationsutil.service.contract.TranslationService;

import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TranslationsReloaderImpl implements TranslationsReloader {

    private static final Logger log = LogManager.getLogger(TranslationsReloaderImpl.class);
    private final String projectName;

    private final String platformName;

    private final TranslationService translationService;

    private final DynamicResourceBundleMessageSource messageSource;

    private String defaultLanguage;

    public TranslationsReloaderImpl(String projectName, String platformName,
                                    TranslationService translationService,
                                    DynamicResourceBundleMessageSource messageSource,
                                    String defaultLanguage) {
        this.projectName = projectName;
        this.platformName = platformName;
        this.translationService = translationService;
        this.messageSource = messageSource;
        // Only null falls back to "EN"; an empty string or any other value is kept exactly as
        // given.
        if (defaultLanguage == null) {
            this.defaultLanguage = "EN";
        } else {
            this.defaultLanguage = defaultLanguage;
        }
    }

    @Override
    public void updateTranslations() {
        var responseData = translationService.exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrThrow(projectName, platformName);
        if (responseData != null) {
            var translationsMap = responseData.getTranslations();
            // Each language key is refreshed separately with its own map, in the map's iteration
            // order; an exception from one refresh stops the remaining languages.
            for (String language : translationsMap.keySet()) {
                log.debug("Reloading message properties for {} language", language);
                messageSource.refreshMessages(language, translationsMap.get(language));
            }
        }
    }

    @Override
    public String getDefaultLanguage() {
        return this.defaultLanguage;
    }

    @Override
    public String getTranslation(String property, Locale locale) {
        // No fallback to the default language is applied here; resolution is left wholly to the
        // message source.
        return messageSource.resolveCodeForMapping(property, locale);
    }
}
