package voice.decoder;

/**
 * Stand-in for the sound-wave library's recognizer (voice.decoder.VoiceRecognizer): the app only
 * declares a field of this type and never listens, so it has no members.
 */
public class VoiceRecognizer {
}
