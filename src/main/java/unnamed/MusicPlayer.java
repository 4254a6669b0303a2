/*
 * Plays one MIDI resource at a time by index, because play closes any previous player first.
 * Nothing plays until setEnabled(true), and a track that fails to start is dropped silently.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {

    private static final String[] tracks = {"/music/menu.mid", "/music/game.mid"};
    private boolean enabled;
    Player player;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void play(int track, int loopCount) {
        if (!enabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(tracks[track]), "audio/midi");
            // A loop count of -1 repeats without end.
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            // no audio device: the game goes on silently
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
