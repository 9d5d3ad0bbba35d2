package x1.stub;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import x1.Studio.Ali.SoundWifi;

/**
 * Part of the stand-ins: SoundWifi loads the sound-wave library voiceRecog in its static
 * initializer. Shadowed (as the Activity it is), Robolectric instruments the class and skips
 * System.loadLibrary; the library's Java side is voice.* in stubs/java.
 */
@Implements(SoundWifi.class)
public class ShadowSoundWifi extends ShadowActivity {
}
