package com.cytavel.bundlelibrary.util.provider;

/**
 * Texts the app hands to the bundle library at start (AppInfoHolder.info).
 */
public interface TextInfoProvider {
    String getPrimaryText();

    String getSecondaryText();
}
