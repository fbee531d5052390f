/*
 * Callback that receives the emotion entity a user tapped in a grid.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

public interface EmotionClickListener {
    void onEmotionSelected(EmotionEntity entity);
}
