package bravitra.sy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's launcher, run as `mvn -q test -Dtest=StartApp`: Robolectric plays the host.
 * It serves the sample library from stubs/, starts MainActivity and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server(TestSupport.LIBRARY)) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("MainActivity started; the home screen shows:");
            for (String text : TestSupport.texts(home.getWindow().getDecorView()))
                System.out.println("  " + text);
        }
    }
}
