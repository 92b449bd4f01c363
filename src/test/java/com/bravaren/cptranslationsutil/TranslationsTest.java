/*
 * Exercises the library end to end. A JDK HttpServer on a free localhost port records each request
 * path and replies with the status and body held in fields. A WebClient pointed at that server
 * feeds TranslationServiceImpl, and TranslationsReloaderImpl writes the served texts into a
 * DynamicResourceBundleMessageSource rooted in a temporary folder. Each test first sets the reply,
 * through serveTranslations or by assigning status and body. It then calls the service, reloader
 * or mapper and checks the returned values, the recorded paths or the written bundle file. Setup
 * and teardown run around every test, so each test gets its own server, path list and bundle
 * folder.
 */
package com.bravaren.cptranslationsutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bravaren.cptranslationsutil.config.DynamicResourceBundleMessageSource;
import com.bravaren.cptranslationsutil.dto.TestVegetables;
import com.bravaren.cptranslationsutil.exception.EmptyClientResponseException;
import com.bravaren.cptranslationsutil.exception.TranslationServiceClientException;
import com.bravaren.cptranslationsutil.mapper.GenericTranslationMapperImpl;
import com.bravaren.cptranslationsutil.reloader.TranslationsReloaderImpl;
import com.bravaren.cptranslationsutil.service.implementation.TranslationServiceClientImpl;
import com.bravaren.cptranslationsutil.service.implementation.TranslationServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.reactive.function.client.WebClient;

/**
 * Joins the library as a caller does, against a Translation Service played by an HTTP server on
 * localhost that answers every request with the status and body a test sets.
 */
class TranslationsTest {

    /**
     * Locale used to read texts back; its code "de" matches the language key the tests serve.
     */
    private static final Locale GERMAN = new Locale("de");

    @TempDir
    Path bundleFolder;

    /**
     * The server's handler threads write these and the test thread reads them, hence a
     * copy-on-write list for the paths and volatile status and body.
     */
    private final List<String> requestedPaths = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String body;
    private HttpServer server;
    private TranslationServiceImpl service;
    private DynamicResourceBundleMessageSource messageSource;
    private TranslationsReloaderImpl reloader;

    @BeforeEach
    void startServerAndWireLibrary() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the WebClient base
        // URL; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requestedPaths.add(exchange.getRequestURI().getPath());
            // body has no initial value, so a test must set it before any request reaches the
            // server.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();

        WebClient webClient = WebClient.create("http://localhost:" + server.getAddress().getPort());
        service = new TranslationServiceImpl(new TranslationServiceClientImpl(webClient));
        // The base name "messages" and the folder URI lead the reloader to write files such as
        // messages_de.properties, which the reload test reads back.
        messageSource = new DynamicResourceBundleMessageSource("messages", bundleFolder.toUri().toString(), "UTF-8");
        // French is the default language here, which the fallback test relies on when a German key
        // is missing.
        reloader = new TranslationsReloaderImpl("shop", "web", service, messageSource, "fr");
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private void serveTranslations(Map<String, Map<String, Map<String, String>>> translations) throws IOException {
        status = 200;
        // Produces {"data":{"defaultLang":"fr","translations":{language:{module:{key:text}}}}},
        // the export shape the client reads.
        body = new ObjectMapper().writeValueAsString(Map.of("data", Map.of("defaultLang", "fr", "translations", translations)));
    }

    private void reloadGermanWithFrenchDefault() throws IOException {
        serveTranslations(Map.of("de", Map.of("vegetables", Map.of("celery", "Sellerie")),
                "fr", Map.of("vegetables", Map.of("celery", "Céleri", "zucchini", "Courgette"))));
        reloader.updateTranslations();
    }

    @Test
    void exportByNameReturnsDataThrowsOnMissingDataAndLogsErrorStatus() throws IOException {
        serveTranslations(Map.of("de", Map.of("vegetables", Map.of("celery", "Sellerie"))));
        var data = service.exportAllTranslationsByProjectAndPlatformNameOrThrow("shop", "web");
        assertEquals("Sellerie", data.getTranslations().get("de").get("vegetables").get("celery"));
        assertEquals("/projects/shop/platforms/web/nameExport", requestedPaths.get(0));

        // An object without "data" must make the OrThrow variant fail instead of returning a
        // value.
        body = "{}";
        assertThrows(EmptyClientResponseException.class,
                () -> service.exportAllTranslationsByProjectAndPlatformNameOrThrow("shop", "web"));

        status = 404;
        body = "{\"error\": {\"message\": \"Platform not found\"}}";
        // A 404 with an error body makes the OrLogError variant return null instead of throwing.
        assertNull(service.exportAllTranslationsByProjectAndPlatformNameOrLogError("shop", "web"));
    }

    @Test
    void withDefaultsVariantsCallMultiExport() throws IOException {
        serveTranslations(Map.of("de", Map.of("vegetables", Map.of("celery", "Sellerie"))));
        // Both WithDefaults variants must request multiExport rather than nameExport.
        service.exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrThrow("shop", "web");
        service.exportAllTranslationsWithDefaultsByProjectAndPlatformNameOrLogError("shop", "web");
        assertEquals(List.of("/projects/shop/platforms/web/multiExport", "/projects/shop/platforms/web/multiExport"),
                requestedPaths);
    }

    @Test
    void retryAndThrowEndsInClientExceptionWhenServerKeepsFailing() {
        status = 500;
        body = "{\"error\": {\"message\": \"Unavailable\"}}";
        assertThrows(TranslationServiceClientException.class,
                () -> service.exportAllTranslationsByProjectAndPlatformNameOrThrow("shop", "web"));
        // The first attempt and each retry reach the server, so a steady 500 leaves 1 +
        // NUMBER_OF_RETRIES recorded paths before the exception.
        assertEquals(1 + TranslationServiceClientImpl.NUMBER_OF_RETRIES, requestedPaths.size());
    }

    @Test
    void updateTranslationsWritesBundleAndEveryReloadAnswersTheNewText() throws IOException {
        // Ten reloads in a row check that each one overwrites the file and that the message source
        // answers the newest text, not one kept from an earlier round.
        for (int reload = 0; reload < 10; reload++) {
            serveTranslations(Map.of("de", Map.of("vegetables", Map.of("celery", "Sellerie " + reload))));
            reloader.updateTranslations();

            // Keys are written as module.key, one line per key, e.g. vegetables.celery=Sellerie 3.
            assertEquals(List.of("vegetables.celery=Sellerie " + reload),
                    Files.readAllLines(bundleFolder.resolve("messages_de.properties")));
            assertEquals("Sellerie " + reload, reloader.getTranslation("vegetables.celery", GERMAN));
        }
    }

    @Test
    void mapKeysToTranslationsTranslatesNestedKeysIntoTheGivenLanguage() throws IOException {
        reloadGermanWithFrenchDefault();
        TestVegetables vegetables = new TestVegetables();
        // i18n_vegetables_celery names module vegetables and key celery; the assertion shows that
        // a value without the prefix, and the bare prefix i18n_, come back unchanged.
        vegetables.setCelery("i18n_vegetables_celery");
        vegetables.setAsparagus("Asparagus");
        vegetables.setZucchini("i18n_");

        // The context locale is English while the call asks for de, so a German result shows the
        // mapper follows its language argument.
        LocaleContextHolder.setLocale(Locale.ENGLISH);
        try {
            Map<?, ?> translated = new GenericTranslationMapperImpl(reloader)
                    .mapKeysToTranslations("de", Map.of("basket", List.of(vegetables)), Map.class);
            assertEquals(Map.of("basket", List.of(Map.of("celery", "Sellerie", "asparagus", "Asparagus", "zucchini", "i18n_"))),
                    translated);
        } finally {
            // LocaleContextHolder is bound to the thread, so it is reset to keep English out of
            // later tests.
            LocaleContextHolder.resetLocaleContext();
        }
    }

    @Test
    void mapKeysToTranslationFallsBackToTheDefaultLanguage() throws IOException {
        reloadGermanWithFrenchDefault();
        var mapper = new GenericTranslationMapperImpl(reloader);

        assertEquals("Sellerie", mapper.mapKeysToTranslation("de", "vegetables", "celery"));
        // German has no zucchini, so the French default supplies Courgette.
        assertEquals("Courgette", mapper.mapKeysToTranslation("de", "vegetables", "zucchini"));
    }

    @Test
    void refreshMessagesRejectsNullMap() {
        assertThrows(IllegalArgumentException.class, () -> messageSource.refreshMessages("de", null));
    }
}
