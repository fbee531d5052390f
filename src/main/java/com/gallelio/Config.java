package com.gallelio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader settings: whether the read-aloud control is offered and in which directions the pages
 * may be read.
 */
public class Config {

    public enum AllowedDirection {
        ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL
    }

    private boolean showTts = true;
    private AllowedDirection allowedDirection = AllowedDirection.ONLY_VERTICAL;

    public boolean isShowTts() {
        return showTts;
    }

    public Config setShowTts(boolean showTts) {
        this.showTts = showTts;
        return this;
    }

    public AllowedDirection getAllowedDirection() {
        return allowedDirection;
    }

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection == null ? AllowedDirection.ONLY_VERTICAL : allowedDirection;
        return this;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("showTts", showTts);
            json.put("allowedDirection", allowedDirection.name());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** The config stored as JSON by toJson, or null when the text cannot be read. */
    public static Config fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Config config = new Config();
            config.setShowTts(json.optBoolean("showTts", true));
            config.setAllowedDirection(AllowedDirection.valueOf(
                    json.optString("allowedDirection", AllowedDirection.ONLY_VERTICAL.name())));
            return config;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
