/*
 * Plays a MIDI track from "/sound/<n>.mid" through a MIDP Player and reacts to its events. At end
 * of media it rewinds, and if the loop flag set by SoundPlay is on, it starts again. On an error
 * it only rewinds. Every control method swallows exceptions, so calls made before OpenSound
 * succeeds, or after SoundClose, have no effect.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class Sound implements PlayerListener {
    private Player p;
    private InputStream sound;
    /**
     * Loop flag, set by each SoundPlay call.
     */
    private boolean l;
    private VolumeControl synth;
    private int currentSound;

    public void Close() {
        sound = null;
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        if (event == PlayerListener.END_OF_MEDIA) {
            SoundReset();
            if (l) {
                SoundPlay(l);
            }
        }
        if (event == PlayerListener.ERROR) {
            SoundReset();
        }
    }

    public void OpenSound(int n) {
        // Only n equal to 0 passes this check.
        if (n < 1 && n >= 0) {
            sound = this.getClass().getResourceAsStream("/sound/" + n + ".mid");
            try {
                p = Manager.createPlayer(sound, "audio/midi");
                p.addPlayerListener(this);
                p.realize();
                // Stays null if the player offers no VolumeControl, which soundlevel checks.
                synth = (VolumeControl) p.getControl("VolumeControl");
            } catch (Exception e) {
            }
        } else {
            return;
        }
    }

    public void SoundPlay(boolean b) {
        try {
            p.start();
            l = b;
        } catch (Exception e) {
        }
    }

    public void SoundPause() {
        try {
            p.stop();
        } catch (Exception e) {
        }
    }

    public void SoundClose() {
        if (currentSound == -1) {
            return;
        }
        try {
            sound = null;
            p.close();
            p = null;
        } catch (Exception e) {
        }
    }

    public void SoundReset() {
        try {
            p.setMediaTime(0);
        } catch (Exception e) {
        }
    }

    public void soundlevel(int value) {
        try {
            if (synth != null) {
                // Scales by 10, so values 0..10 map to VolumeControl levels 0..100.
                synth.setLevel(value * 10);
            }
        } catch (Exception e) {
        }
    }

}
