package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the start harness and the tests: waiting on real I/O, and saving screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper, one frame (16 ms of its clock) at a time, until the condition holds or
     * the real time runs out.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, while the looper's clock moves 16 ms per round
        // regardless of how long a round really takes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor runs the tasks that fall due in the next 16 ms of looper time; the sleep
            // below gives background threads real time for their I/O.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and gives up with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // After the deadline, one last full idle and check, so a condition that has only just come
        // true still counts; waitFor(() -> false, n) is therefore a pause of n ms.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * The view-model factory keeps the first test's Application in a static field; a test that
     * builds view models clears it so they get its own Application.
     */
    public static void forgetOldApplication() {
        try {
            // The field is found by name; if the library has no field of that name, the lookup
            // throws and the test stops with IllegalStateException.
            java.lang.reflect.Field instance = android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class
                    .getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric does not create a service that an activity binds; this creates it and hands its
     * binder to every bindService call for it, as the platform would.
     */
    public static <T extends android.app.Service> T serveBinds(Class<T> type) {
        T service = org.robolectric.Robolectric.buildService(type).create().get();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // onBind gets a null Intent, so the service must not read its bind intent.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, type), service.onBind(null));
        return service;
    }

    /** The window added through the WindowManager (an overlay) that holds the view childId, or null. */
    public static View overlay(int childId) {
        android.view.WindowManager wm = (android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        // The first overlay, in the order the window manager lists them, that contains the id
        // wins.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view.findViewById(childId) != null) {
                return view;
            }
        }
        return null;
    }

    /** The texts of the visible text views, in tree order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves target/screens/NAME.png and NAME.txt (the visible texts) of the activity's window. */
    public static File save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Before layout the size can be 0, and createBitmap throws for a 0 width or height, so 1
        // is the floor.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(),
                String.join("\n", visibleTexts(root)).getBytes(StandardCharsets.UTF_8));
        return png;
    }
}
