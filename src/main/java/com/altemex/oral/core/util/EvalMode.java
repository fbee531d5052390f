package com.altemex.oral.core.util;

/**
 * Which evaluation service a session uses; each sends its own language with the token.
 */
public enum EvalMode {
    /** English read by Chinese learners. */
    OnlineUS("en"),
    /** Chinese (Mandarin). */
    OnlineCH("cn");

    /**
     * Renaming a constant changes the "mode" value HttpRequest sends, because it uses name().
     */
    private final String language;

    EvalMode(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
