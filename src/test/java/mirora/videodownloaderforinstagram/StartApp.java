/*
 * Launches the app under Robolectric with native graphics on a 360 by 640 dp xhdpi screen and,
 * when the link system property is set, pastes that link. It then prints the visible texts and
 * writes the window to target/screen.png. It relies on TestHost for startup, the paste and idling
 * the looper, and it does not start the Instagram server itself.
 */
package mirora.videodownloaderforinstagram;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here, and shows what is on screen: not a test (its
 * name keeps it out of the test run). With -Dlink=URL it plays the user's part first: copies the
 * link and taps Paste, with the Instagram stand-in already running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainTabbedActivity activity = TestHost.startApp().get();
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            TestHost.paste(activity, link);
            // Waits up to 20 s for the post preview to show, which needs the downloaded post to
            // have arrived.
            TestHost.idleUntil(() -> activity.findViewById(R.id.rel_layout_post).isShown(), 20000);
            // A condition that never holds just runs the looper for 1 s more, so the last toast
            // and images can settle.
            TestHost.idleUntil(() -> false, 1000);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("On screen: " + TestHost.visibleTexts(window));
        // Draws the decor view into an ARGB bitmap of its laid-out size; PNG is lossless, so
        // quality 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
