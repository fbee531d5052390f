/*
 * Event callbacks whose methods all default to no-ops, so implementers override only the events
 * they handle.
 */
package com.pelbelor.livelib.b;

public interface LiveEventListener {
    default void onOpen(){
    }

    default void onMessage(String type, String data){
    }

    default void onSeek(long[] steps, long[] positions){
    }

    default void onClose(){
    }

    default void onError(String errCode, String msg){
    }

    default void onReset(){
    }

    default void onStart(){
    }

    default void onStop(){
    }
}
