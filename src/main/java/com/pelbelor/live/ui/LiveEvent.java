package com.pelbelor.live.ui;

import android.text.SpannableStringBuilder;

import com.pelbelor.live.ui.b.LiveMessageData;

/**
 * An event shown on the AI layer by {@link LiveController#handleLiveEvent(LiveEvent)}.
 * type: 0 tip, 1 timed quiz, 2 share bar, 3 follow bar, 4 ranking.
 */
public class LiveEvent {
    /**
     * One of the codes listed above; which of the other fields are read depends on it.
     */
    public int type;
    /** Plain text of the tip, quiz or ranking title. */
    public String text;
    /** Styled text; a tip shows it instead of {@link #text} when set. */
    public SpannableStringBuilder altText;
    /** Number of answer options of a timed quiz. */
    public int optionCount;
    /** Ranking list of a type 4 event. */
    public LiveMessageData ranking;

    public LiveEvent() {
    }

    public LiveEvent(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Only altText is set and text stays null, so a tip built this way shows the styled text.
     */
    public LiveEvent(int type, SpannableStringBuilder altText) {
        this.type = type;
        this.altText = altText;
    }
}
