/*
 * Reloads translations, reports the default language and resolves one property for a locale.
 */
package com.bravaren.cptranslationsutil.reloader.contract;

import java.util.Locale;

public interface TranslationsReloader {
    void updateTranslations();

    String getDefaultLanguage();

    String getTranslation(String property, Locale locale);
}
