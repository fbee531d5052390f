/*
 * Tests the playback controller against Robolectric's shadow media player. readyController
 * registers a five-second clip, records each MediaPlayer created and waits until the controller
 * reports ready. One test resets a playing controller and checks that its player is back in IDLE
 * and can take a source again. The other fires the player's prepared and completion callbacks and
 * checks that they reach the caller's listeners in that order.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExoPlaybackControllerTest {
    private static final String CLIP = "/sdcard/DCIM/clip.mp4";
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // The create listener is static in ShadowMediaPlayer; clearing it stops a later test's
        // players from being added to this instance's list.
        ShadowMediaPlayer.setCreateListener(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, then asserts, so a condition that
        // never holds fails the test instead of hanging it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A controller on the five-second clip, once its player is ready; players gets each one created. */
    private ExoPlaybackController readyController() throws InterruptedException {
        // Without media info for the path, the shadow player fails the source; 5000 is the clip's
        // duration in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ExoPlaybackController controller = new ExoPlaybackController(CLIP);
        await(controller::isPlayerReady);
        return controller;
    }

    @Test
    public void aPlayingClipIsResetToAPlayerThatCanBePreparedAgain() throws Exception {
        final ExoPlaybackController controller = readyController();
        controller.prepare();
        await(controller::isPlaying);

        controller.reset();
        await(() -> !controller.isPlayerReady());
        assertFalse(controller.isPlaying());
        // Setting a source and preparing again only works from IDLE, so this proves reset left the
        // first created player idle, not merely stopped.
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.IDLE, Shadows.shadowOf(player).getState());
        player.setDataSource(CLIP);
        player.prepare();
        assertEquals(ShadowMediaPlayer.State.PREPARED, Shadows.shadowOf(player).getState());
    }

    @Test
    public void theCallerIsToldWhenTheClipIsPreparedAndWhenItEnds() throws Exception {
        final ExoPlaybackController controller = readyController();

        final List<String> told = new CopyOnWriteArrayList<>();
        controller.setOnPreparedListener(mp -> told.add("prepared"));
        controller.setOnCompletionListener(mp -> told.add("completed"));
        Shadows.shadowOf(players.get(0)).invokePreparedListener();
        Shadows.shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals("[prepared, completed]", told.toString());
    }
}
