package x1.stub;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Part of the stand-ins: Robolectric calls the @Resetter of the shadows that a ShadowProvider names
 * (what its annotation processor would generate), not of those listed in robolectric.properties.
 * Registered in src/test/resources/META-INF/services; the shadows themselves stay in robolectric.properties.
 */
public class StubShadows implements ShadowProvider {

    @Override
    public void reset(ClassTracker loaded) {
        if (loaded.isClassLoaded("x1.stub.ShadowOnlineService"))
            ShadowOnlineService.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
