package com.bravaren.cptranslationsutil.mapper.contract;

/**
 * Resolves translation keys into a given language, either for a whole object or for one module key.
 */
public interface GenericTranslationMapper {
    <T> T mapKeysToTranslations(String languageCode, T objectToTranslate, Class<T> type);

    String mapKeysToTranslation(String languageCode, String moduleName, String key);
}
