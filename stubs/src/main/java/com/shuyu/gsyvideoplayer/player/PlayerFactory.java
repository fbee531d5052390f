/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by the registry: chooses the
 * engine class that players create for each playback. */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    /**
     * Defaults to the system player; GSYVideoPlayer defaults to its IJK engine.
     */
    private static Class<? extends SystemPlayerManager> playManager = SystemPlayerManager.class;

    public static void setPlayManager(Class<? extends SystemPlayerManager> manager) {
        playManager = manager;
    }

    public static SystemPlayerManager getPlayManager() {
        try {
            return playManager.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return new SystemPlayerManager();
        }
    }
}
