/*
 * Serves messages from properties files on the file system and lets new translations be written to
 * disk at run time. The constructor fixes one basename under a path and a file-system loader.
 * refreshMessages turns a language and a module-to-key-to-text map into a file named after that
 * basename and locale, overwrites it with one escaped "module.key=value" line per entry, and then
 * makes the cached copy reload from that file. Reads and the write both go through the same loader
 * instance.
 */
package com.bravaren.cptranslationsutil.config;

import static com.bravaren.cptranslationsutil.util.ErrorMessages.INVALID_LOCALE_CODE_ERROR_MESSAGE;
import static com.bravaren.cptranslationsutil.util.ErrorMessages.PROPERTY_FILE_CREATION_ERROR_MESSAGE;
import static com.bravaren.cptranslationsutil.util.ErrorMessages.TRANSLATION_MAP_FOR_LANGUAGE_NULL_ERROR_MESSAGE_FORMAT;

import com.bravaren.cptranslationsutil.dto.ModuleProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.lang.Nullable;

public class DynamicResourceBundleMessageSource extends ReloadableResourceBundleMessageSource {

    private static final Logger log = LogManager.getLogger(DynamicResourceBundleMessageSource.class);

    private final String PROPERTIES_SUFFIX = ".properties";
    private final String PROPERTY_FORMAT = "%s.%s=%s%s";
    private String resourcePath = "/i18n/";
    /**
     * Kept apart from the superclass so that createOrOverwriteResourceForLanguage can locate the
     * file to write with the same file-system loader that is used for reading.
     */
    private ResourceLoader resourceLoader;

    /**
     * Defaults the cache interval to 3600 seconds, so files are re-checked for changes once an
     * hour.
     */
    public DynamicResourceBundleMessageSource(String basename, String messagesPath, String defaultEncoding) {
        this(basename, messagesPath, defaultEncoding, 3600);
    }

    /**
     * The basename is appended to messagesPath with no separator, so "/i18n/" and "messages" give
     * "/i18n/messages"; messagesPath must end with its own separator.
     */
    public DynamicResourceBundleMessageSource(String basename, String messagesPath, String defaultEncoding, int cacheIntervalSeconds) {
        log.debug("Configuring ReloadableResourceBundleMessageSource");
        resourcePath = messagesPath;
        log.info("Loading i18n properties from: " + resourcePath + basename);
        setBasename(resourcePath + basename);
        resourceLoader = new FileSystemResourceLoader();
        setResourceLoader(resourceLoader);
        setDefaultEncoding(defaultEncoding);

        // -1 and 0 keep Spring's meaning (cache forever, check on every access); any other
        // negative value is passed on without a log line.
        if (cacheIntervalSeconds == -1) {
            log.debug("Cache interval set to -1. Caching properties forever.");
        } else if (cacheIntervalSeconds > 0) {
            log.debug("Caching is set to {} seconds", cacheIntervalSeconds);
        } else if (cacheIntervalSeconds == 0) {
            log.warn(
                    "Caching is disabled and reload checks are run on every request! Do not use this option in production.");
        }

        setCacheSeconds(cacheIntervalSeconds);
    }

    /**
     * The class is resource-loader aware, so a container may call this with its own loader;
     * ignoring that loader, and null, keeps the file-system loader set in the constructor.
     */
    @Override
    public void setResourceLoader(@Nullable ResourceLoader resourceLoader) {
        // only file system resource loaders are accepted, any other loader is ignored
        if (resourceLoader instanceof FileSystemResourceLoader) {
            super.setResourceLoader(resourceLoader);
        }
    }

    /**
     * Rejects only null; any other string, even an empty or unknown one, becomes a Locale without
     * checks, and "DE" yields the locale "de".
     */
    public static Locale getValidLocaleOrThrowException(String language) {
        if (language == null) {
            throw new IllegalArgumentException(INVALID_LOCALE_CODE_ERROR_MESSAGE);
        }

        return new Locale(language);
    }

    /**
     * With basename "/i18n/messages" and locale "de" this gives "/i18n/messages_de", the
     * suffix-less name that refreshProperties is given.
     */
    protected String getResourceFileName(String basename, Locale locale) {
        return basename + "_" + locale.toString();
    }

    protected String getFullResourceFileName(String baseFileName) {
        return baseFileName + PROPERTIES_SUFFIX;
    }

    /**
     * The file is written before refreshProperties runs, so the reload reads the new content; a
     * failed write throws and skips the refresh. Only the first basename is used, and the
     * constructor sets exactly one.
     */
    public void refreshMessages(String language, Map<String, Map<String, String>> moduleMap) {
        if (moduleMap == null) {
            throw new IllegalArgumentException(String.format(
                    TRANSLATION_MAP_FOR_LANGUAGE_NULL_ERROR_MESSAGE_FORMAT, language));
        }

        Locale locale = getValidLocaleOrThrowException(language);
        String fileName = getResourceFileName(getBasenameSet().iterator().next(), locale);

        createOrOverwriteResourceForLanguage(getFullResourceFileName(fileName), moduleMap);

        refreshProperties(fileName, createPropertiesBundle(moduleMap));
    }

    private PropertiesHolder createPropertiesBundle(Map<String, Map<String, String>> moduleMap) {
        Map<String, ModuleProperties> modulePropertiesMap = new HashMap<>();

        for (String module: moduleMap.keySet()) {
            ModuleProperties moduleProperties = new ModuleProperties();
            moduleProperties.setTranslations(moduleMap.get(module));
            modulePropertiesMap.put(module, moduleProperties);
        }

        Properties properties = new Properties();
        properties.putAll(modulePropertiesMap);

        // A file timestamp of -1 never equals the written file's last-modified time, so
        // refreshProperties always reloads and caches that file instead of keeping the old holder.
        return new PropertiesHolder(properties, -1);
    }

    /**
     * A missing file is created first, which needs its parent directory to exist. Any IOException
     * becomes a RuntimeException whose message ends with the file name.
     */
    protected void createOrOverwriteResourceForLanguage(String fileName, Map<String, Map<String, String>> messages) {
        try {
            Resource resource = resourceLoader.getResource(fileName);
            final File propertiesFile;
            if (!resource.exists()) {
                log.debug("Messages for new language available. Creating {}", fileName);

                propertiesFile = resource.getFile();
                propertiesFile.createNewFile();
            } else {
                propertiesFile = resource.getFile();
            }

            writeMessagesToNewPropertiesFile(messages, propertiesFile);
        } catch (IOException exception) {
            throw new RuntimeException(PROPERTY_FILE_CREATION_ERROR_MESSAGE + fileName,
                    exception);
        }
    }

    /**
     * Append is false, so old content is truncated and the file holds only the lines from
     * messages; the bytes are always UTF-8.
     */
    private void writeMessagesToNewPropertiesFile(Map<String, Map<String, String>> messages,
                                                  File propertiesFile) throws IOException {
        try (FileOutputStream outputStream = new FileOutputStream(propertiesFile, false)) {
            for (String module: messages.keySet()) {
                for (Map.Entry<String, String> entry: messages.get(module).entrySet()) {
                    // Module "orders", key "title" and value "Order" give the line
                    // "orders.title=Order"; each part is escaped so that it reads back unchanged.
                    String line = String.format(PROPERTY_FORMAT, escapeProperty(module), escapeProperty(entry.getKey()),
                            escapeProperty(entry.getValue()), System.lineSeparator());
                    outputStream.write(line.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private String escapeProperty(String text) {
        // Backslashes, line breaks and key separators would otherwise be read as escapes, line
        // ends or the end of the key; null is still written as "null".
        return String.valueOf(text).replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")
                .replace("=", "\\=").replace(":", "\\:");
    }

    /**
     * Makes the inherited protected lookup public: it returns the stored text for a "module.key"
     * code without MessageFormat processing, or null when the code isn't found.
     */
    public String resolveCodeForMapping(String property, Locale locale) {
        return resolveCodeWithoutArguments(property, locale);
    }
}
