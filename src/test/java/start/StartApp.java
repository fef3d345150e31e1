package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: starts the content stand-in (also as the weather server), launches the manifest's LAUNCHER activity
 * (or the activity named by -Dstart.activity) in Robolectric, runs the main looper, and saves a
 * PNG and the visible texts of each screen that opens under target/screens.
 * -Dstart.seconds sets how long each screen runs (default 8).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Returns the server's base URL, which is also handed to the weather entry below.
        String base = contentserver.ContentServer.start();
        System.out.println("content stand-in at " + base);
        // The weather service's entry, which nothing in the app fills yet, points at the stand-in.
        com.common.data.app.EasyController.getInstance().weSeBeans.add(new midevia.com.shipin.bean.WeSeBean(base, ""));
        // PlayService's binder is served before any activity is built, so activities that bind it
        // get a live service.
        Screens.serveBinds(com.common.tool.music.service.PlayService.class);
        // Seconds per screen, from -Dstart.seconds, default 8.
        long seconds = Long.getLong("start.seconds", 8);
        // Clears the previous run's screens; listFiles gives null when the folder does not exist
        // yet.
        java.io.File[] old = new java.io.File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Intent intent = firstIntent();
        // Follows at most 10 screens, each being the activity the previous one started.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            String name = screen + "-" + type.getSimpleName();
            // Let the screen load what it fetches, then save it before its clock moves on.
            Screens.waitFor(() -> false, 3000);
            System.out.println("saved " + Screens.save(activity, name));
            // Each screen gets its own deadline, counted after the first save.
            long end = System.currentTimeMillis() + seconds * 1000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Runs the looper a little more in 16 ms steps, so that next is read only after
                // pending work has run.
                Screens.waitFor(() -> false, 100);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() == null) { // a system page, such as a permission request
                    System.out.println(name + " asks " + next.getAction());
                    next = null;
                }
            }
            // When the screen starts nothing before the deadline, its final state is saved as
            // NAME-end and the loop stops.
            if (next == null) {
                Screens.save(activity, name + "-end");
            }
            intent = next;
        }
    }

    private static Intent firstIntent() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // If several LAUNCHER activities are listed, the last one is used.
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
                name = info.activityInfo.name;
            }
        }
        return new Intent().setClassName(context, name);
    }
}
