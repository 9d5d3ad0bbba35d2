package voice.encoder;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the sound-wave library's encoder (voice.encoder.DataEncoder, library voiceRecog):
 * packs a Wi-Fi name and password into the text that {@link VoicePlayer} sends as tones. The text
 * is hex digits: the SSID's byte count and bytes (UTF-8), the password's byte count and bytes,
 * then a one-byte sum of all of them.
 */
public class DataEncoder {

    public static String encodeSSIDWiFi(String ssid, String pwd) {
        StringBuilder s = new StringBuilder();
        int sum = 0;
        for (String part : new String[]{ssid, pwd}) {
            byte[] b = part.getBytes(StandardCharsets.UTF_8);
            sum += b.length;
            s.append(String.format("%02x", b.length & 0xff));
            for (byte x : b) {
                s.append(String.format("%02x", x & 0xff));
                sum += x & 0xff;
            }
        }
        return s.append(String.format("%02x", sum & 0xff)).toString();
    }
}
