package com.bravaren.cptranslationsutil.mapper.contract;

/**
 * Resolves translation keys for a named module, either for a whole object or for one property.
 */
public interface GenericTranslationMapper {
    <T> T mapKeysToTranslations(String module, T objectToTranslate, Class<T> clazz);

    String mapKeysToTranslation(String module, String property, String propertyKey);
}
