package com.altemex.oral.core.engine;

import java.util.HashMap;

/**
 * One step of an evaluation (arbitrator, private line, HTTP line, offline recogniser). Events are
 * handed over with named arguments; cancel() drops the engine and everything it holds.
 */
public interface Engine<E> {

    /**
     * args carries the event's named values; a key may map to null.
     */
    void dispatch(E event, HashMap<String, Object> args);

    void cancel();
}
