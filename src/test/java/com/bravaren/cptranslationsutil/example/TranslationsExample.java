/*
 * Builds the chain by hand: a WebClient, the client, the service, the message source and the
 * reloader. It then loads the current translations once, and only afterwards builds the mapper on
 * the reloader. The mapper turns a TestVegetables whose fields hold i18n_vegetables_* keys into
 * one carrying texts in the chosen language, printed as JSON, and then looks up a single key
 * directly.
 */
package com.bravaren.cptranslationsutil.example;

import com.bravaren.cptranslationsutil.config.DynamicResourceBundleMessageSource;
import com.bravaren.cptranslationsutil.dto.TestVegetables;
import com.bravaren.cptranslationsutil.mapper.GenericTranslationMapperImpl;
import com.bravaren.cptranslationsutil.mapper.contract.GenericTranslationMapper;
import com.bravaren.cptranslationsutil.reloader.TranslationsReloaderImpl;
import com.bravaren.cptranslationsutil.reloader.contract.TranslationsReloader;
import com.bravaren.cptranslationsutil.service.implementation.TranslationServiceClientImpl;
import com.bravaren.cptranslationsutil.service.implementation.TranslationServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.web.reactive.function.client.WebClient;

/**
 * A caller's part: wires the library by its constructors, reloads the translations from the
 * Translation Service and prints vegetables translated into the language given.
 * Arguments: service URL, project, platform, language.
 */
public class TranslationsExample {

    public static void main(String[] args) throws Exception {
        // Each missing argument falls back to a default: local port 8089, project shop, platform
        // web, language de.
        String url = args.length > 0 ? args[0] : "http://localhost:8089";
        String project = args.length > 1 ? args[1] : "shop";
        String platform = args.length > 2 ? args[2] : "web";
        String language = args.length > 3 ? args[3] : "de";

        var service = new TranslationServiceImpl(new TranslationServiceClientImpl(WebClient.create(url)));
        Files.createDirectories(Path.of("target/i18n"));
        var messageSource = new DynamicResourceBundleMessageSource("messages", "/target/i18n/", "UTF-8");
        // English is the reloader's default language, which the tests show supplies keys missing
        // from the requested language.
        TranslationsReloader reloader = new TranslationsReloaderImpl(project, platform, service, messageSource, "en");
        // Must run before mapping, since the mapper reads its texts through the reloader.
        reloader.updateTranslations();
        GenericTranslationMapper mapper = new GenericTranslationMapperImpl(reloader);

        TestVegetables vegetables = new TestVegetables();
        vegetables.setBrusselsSprouts("i18n_vegetables_brusselsSprouts");
        vegetables.setCelery("i18n_vegetables_celery");
        vegetables.setAsparagus("i18n_vegetables_asparagus");
        vegetables.setZucchini("i18n_vegetables_zucchini");
        // Each field holding an i18n_module_key value is replaced by its text in the given
        // language.
        TestVegetables translated = mapper.mapKeysToTranslations(language, vegetables, TestVegetables.class);
        System.out.println(new ObjectMapper().writeValueAsString(translated));
        System.out.println("zucchini: " + mapper.mapKeysToTranslation(language, "vegetables", "zucchini"));
    }
}
