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

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aPlayingClipIsResetToAPlayerThatCanBePreparedAgain() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        final ExoPlaybackController controller = new ExoPlaybackController(CLIP);
        await(controller::isPlayerReady);
        controller.prepare();
        await(controller::isPlaying);

        controller.reset();
        await(() -> !controller.isPlayerReady());
        assertFalse(controller.isPlaying());
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.IDLE, Shadows.shadowOf(player).getState());
        player.setDataSource(CLIP);
        player.prepare();
        assertEquals(ShadowMediaPlayer.State.PREPARED, Shadows.shadowOf(player).getState());
    }

    @Test
    public void theCallerIsToldWhenTheClipIsPreparedAndWhenItEnds() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final ExoPlaybackController controller = new ExoPlaybackController(CLIP);
        await(controller::isPlayerReady);

        final List<String> told = new CopyOnWriteArrayList<>();
        controller.setOnPreparedListener(mp -> told.add("prepared"));
        controller.setOnCompletionListener(mp -> told.add("completed"));
        Shadows.shadowOf(players.get(0)).invokePreparedListener();
        Shadows.shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals("[prepared, completed]", told.toString());
    }
}
