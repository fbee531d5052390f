/*
 * Mutable holder for a token and a language; the session builds one to wrap a plain app key as
 * JSON.
 */
package com.altemex.oral.core;

public class EvalConfig {
    private String token;
    private String language;

    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
}
