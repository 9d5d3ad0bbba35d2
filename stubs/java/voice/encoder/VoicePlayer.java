package voice.encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sound-wave library's player (voice.encoder.VoicePlayer): the phone's speaker.
 * No sound is made; each text played becomes its tone sequence, a frequency of the set given by
 * {@link #setFreqs} a hex digit (digit d is the tone at index d + 1, index 0 leads each sequence),
 * kept in {@link #sent} in the order played, as the air between the phone and the camera.
 */
public class VoicePlayer {

    /** The tone sequences played so far, across players. */
    public static final List<int[]> sent = new ArrayList<int[]>();

    private int[] freqs;
    private volatile boolean stopped;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
        stopped = false;
    }

    public void play(String text, int times, int muteMillis) {
        int[] tones = new int[text.length() + 1];
        tones[0] = freqs[0];
        for (int i = 0; i < text.length(); i++)
            tones[i + 1] = freqs[Character.digit(text.charAt(i), 16) + 1];
        for (int i = 0; i < times && !stopped; i++)
            synchronized (sent) {
                sent.add(tones);
            }
    }

    public void stop() {
        stopped = true;
    }
}
