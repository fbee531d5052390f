/* Stand-in for GSYVideoPlayer's ExoPlayer engine (tv.danmaku.ijk.media.exo2), not served by the
 * registry: there is no ExoPlayer here, so this engine plays through android.media.MediaPlayer like
 * the default one. */
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class Exo2PlayerManager extends SystemPlayerManager {
}
