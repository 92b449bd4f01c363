/*
 * Translates objects by replacing their i18n placeholder strings with looked-up text.
 * mapKeysToTranslations converts the object to a Jackson tree, walks it depth first with an
 * explicit stack, rewrites each object field whose text starts with "i18n_", and converts the tree
 * back to the requested type. Each placeholder becomes a "module.key" code resolved through the
 * TranslationsReloader, first in the requested language and then in the reloader's default
 * language. Failures on single fields are logged and leave that field unchanged.
 */
package com.bravaren.cptranslationsutil.mapper;

import static com.bravaren.cptranslationsutil.util.ErrorMessages.TRANSLATE_PROPERTY_ERROR_INVALID_PROPERTY_FORMAT;
import static com.bravaren.cptranslationsutil.util.ErrorMessages.TRANSLATION_FAILED_ERROR_MESSAGE;

import com.bravaren.cptranslationsutil.config.DynamicResourceBundleMessageSource;
import com.bravaren.cptranslationsutil.exception.TranslationFailedException;
import com.bravaren.cptranslationsutil.mapper.contract.GenericTranslationMapper;
import com.bravaren.cptranslationsutil.reloader.contract.TranslationsReloader;
import com.bravaren.cptranslationsutil.util.Utils;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.i18n.LocaleContextHolder;

public class GenericTranslationMapperImpl implements GenericTranslationMapper {

    private static final Logger log = LogManager.getLogger(GenericTranslationMapperImpl.class);

    private final TranslationsReloader translationsReloader;
    private final String MODULE_KEY_PROPERTY_FORMAT = "%s.%s";
    private final String I18N_PREFIX = "i18n_";

    public GenericTranslationMapperImpl(TranslationsReloader translationsReloader) {
        this.translationsReloader = translationsReloader;
    }

    /**
     * Registers java.time support so ZonedDateTime and similar fields survive the round trip,
     * writes dates as text rather than numbers, ignores unknown properties when rebuilding and
     * leaves null fields out of the tree.
     */
    private final ObjectMapper objectMapper = JsonMapper.builder()
            .addModule(new JavaTimeModule())
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .build()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * The tree is edited in place and a new instance of type is built from it. Any failure,
     * including in either conversion, becomes a TranslationFailedException naming the object's
     * class.
     */
    @Override
    public <T> T mapKeysToTranslations(String languageCode, T objectToTranslate, Class<T> type) {
        try {
            JsonNode jsonNode = objectMapper.valueToTree(objectToTranslate);
            traverseJsonTreeAndTranslate(languageCode, jsonNode);

            return objectMapper.treeToValue(jsonNode, type);

        } catch (Exception exception) {
            throw new TranslationFailedException(String.format(TRANSLATION_FAILED_ERROR_MESSAGE,
                    objectToTranslate.getClass().getName(), exception.getMessage()));
        }
    }

    /**
     * Unlike the tree walk, this path lets the IllegalArgumentException for a null languageCode
     * reach the caller.
     */
    @Override
    public String mapKeysToTranslation(String languageCode, String moduleName, String key) {
        return getModuleMessage(DynamicResourceBundleMessageSource.getValidLocaleOrThrowException(languageCode),
                moduleName, key);
    }

    /**
     * Object fields are translated before their values are pushed, and array elements are pushed
     * in reverse so that index 0 is popped first. Only object field values are translated; a text
     * element sitting directly in an array is queued but stays as it is.
     */
    private void traverseJsonTreeAndTranslate(String languageCode, JsonNode rootNode) {
        Deque<JsonNode> stack = new ArrayDeque<>();
        stack.push(rootNode);

        while (!stack.isEmpty()) {
            JsonNode node = stack.pop();
            if (node.isObject()) {
                Iterator<Map.Entry<String, JsonNode>> fields = node.fields();

                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> fieldEntry = fields.next();
                    String fieldName = fieldEntry.getKey();
                    JsonNode fieldValue = fieldEntry.getValue();

                    translateStringField(languageCode, (ObjectNode) node, fieldName, fieldValue);

                    stack.push(fieldValue);
                }
            } else if (node.isArray()) {
                for (int i = node.size() - 1; i >= 0; i--) {
                    stack.push(node.get(i));
                }
            }
        }
    }

    /**
     * Example: "i18n_orders_title" gives module "orders" and key "title", looked up as
     * "orders.title". A null language or default language logs the IllegalArgumentException;
     * "i18n_" splits to one token, so the index error is logged. In both cases the field keeps its
     * text.
     */
    private void translateStringField(String languageCode, ObjectNode node, String fieldName, JsonNode fieldValue) {
        try {
            if (fieldValue.isTextual()) {
                if (fieldValue.asText().startsWith(I18N_PREFIX)) {
                    String module = splitByUnderscoreAndGetModule(fieldValue.asText());
                    String key = splitByUnderscoreAndGetLast(fieldValue.asText());
                    node.put(fieldName, mapKeysToTranslation(languageCode, module, key));
                }
            }
        } catch (IllegalArgumentException e) {
            log.error(e);
        } catch (Exception e) {
            log.error(String.format(TRANSLATE_PROPERTY_ERROR_INVALID_PROPERTY_FORMAT, fieldValue), e);
        }
    }

    /**
     * With "i18n_orders_order_title" this returns "title"; tokens between the module and the last
     * one are dropped.
     */
    private String splitByUnderscoreAndGetLast(String fieldValue) {
        String[] fieldValueTokens = fieldValue.split("_");
        return fieldValueTokens[fieldValueTokens.length - 1];
    }

    private String splitByUnderscoreAndGetModule(String fieldValue) {
        String[] fieldValueTokens = fieldValue.split("_");
        return fieldValueTokens[1];
    }


    /**
     * Uses the locale Spring binds to the current thread rather than an explicit language.
     */
    public String getTranslation(String module, String key) {
        return getModuleMessage(LocaleContextHolder.getLocale(), module, key);
    }

    /**
     * A null result for the locale triggers a second lookup in the default language; whatever
     * comes back, possibly still null, goes through Utils.stripNullStringToNull.
     */
    private String getModuleMessage(Locale locale, String moduleName, String key) {
        String property = String.format(MODULE_KEY_PROPERTY_FORMAT, moduleName, key);

        var translation = translationsReloader.getTranslation(property, locale);
        if (translation == null) {
            translation = translationsReloader.getTranslation(property,
                    DynamicResourceBundleMessageSource.getValidLocaleOrThrowException(translationsReloader.getDefaultLanguage()));
        }

        return Utils.stripNullStringToNull(translation);
    }
}
