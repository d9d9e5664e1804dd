/*
 * Walks the app's start path under Robolectric, from launcher screen to main screen, and saves a
 * picture and the text of each screen it reaches. `start` first seeds the emulated data directory
 * from a folder kept under target. It then launches `FirstActivity` and answers its permission
 * request, if one was made. Next it follows into `LeadPageActivity` when that comes next, pages
 * through it and taps on, then waits on `MainActivity` for content. Last it flushes pending
 * preference writes and copies the data directory back. `show` and `copy` are the helpers; the
 * `AppDriver` rule supplies launching, following and looper idling.
 */
package com.elririo.eshop;

import static com.elririo.eshop.AppDriver.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.elririo.eshop.ui.activity.FirstActivity;
import com.elririo.eshop.ui.activity.LeadPageActivity;
import com.elririo.eshop.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (see README): the host's part only. It starts the stand-in shop server,
 * opens the launcher activity as a user opens the app, grants the storage permission when asked,
 * lets the splash run on and prints and draws each screen it reaches. The app's data is kept in
 * target/app-data between runs, as a device keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    /**
     * Relative to the working directory; `copy` does nothing when it is absent, so the first run
     * starts with an empty data directory.
     */
    private static final Path SAVED = Paths.get("target", "app-data");

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void start() throws Exception {
        // Seeding happens before any activity is launched, so the app sees the saved files from
        // its first read; `LazyApplication` ON defers creating the application until it is first
        // needed.
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.elririo.eshop-dataDir");
        copy(SAVED, dataDir);

        FirstActivity first = driver.launch(FirstActivity.class);
        show(first, "");
        // Null when no request was made, and then the grant step is skipped.
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        if (asked != null) {
            // The user taps "allow".
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // Robolectric shows no dialog and never answers a request itself, so the grant is made
            // in the shadow and the result callback is delivered by hand, with every entry
            // granted.
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // The splash finishes itself; `follow` then picks up the activity it started.
        AppDriver.runUntil(() -> first.isFinishing());
        Activity next = driver.follow(first);
        // Otherwise `next` is already expected to be the main screen, which the cast below relies
        // on.
        if (next instanceof LeadPageActivity) {
            show(next, "");
            ViewPager pager = next.findViewById(R.id.viewPager);
            // Page 0 was already captured; with 3 pages this visits 1 and 2 and leaves the pager
            // on the last one for the "-last" picture.
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                idle();
            }
            show(next, "-last");
            AppDriver.click(next, R.id.button);
            next = driver.follow(next);
        }
        MainActivity main = (MainActivity) next;
        // Also stops once the refresh layout is no longer shown, so a load that never yields the
        // tab text still ends the wait.
        AppDriver.runUntil(() -> AppDriver.texts(main).contains("推荐") || !main.findViewById(R.id.refreshLayout).isShown());
        // Real wall-clock time, so background picture loading gets 3 s while `runUntil` keeps
        // polling.
        long pictures = System.currentTimeMillis() + 3000; // the shop's pictures come after the texts
        AppDriver.runUntil(() -> System.currentTimeMillis() > pictures);
        show(main, "");

        // Flushed before closing and again after, since closing activities may queue more writes;
        // copying any earlier could save stale preference files.
        QueuedWork.waitToFinish();
        driver.closeAll();
        QueuedWork.waitToFinish();
        copy(dataDir, SAVED);
    }

    /**
     * Idles first so that layout and posted work settle. Writes target/screen-<class><suffix>.png,
     * e.g. screen-LeadPageActivity-last.png, then prints the screen's texts under a banner naming
     * that file.
     */
    private static void show(Activity activity, String suffix) throws Exception {
        idle();
        String name = activity.getClass().getSimpleName() + suffix;
        File file = new File("target", "screen-" + name + ".png");
        AppDriver.picture(activity, file);
        System.out.println("===== " + name + " (" + file + ") =====");
        System.out.print(AppDriver.texts(activity));
    }

    /**
     * A missing source is a no-op. `walk` yields each directory before its contents, so the
     * directory is created before its files are copied in. Existing files are replaced, and files
     * found only in the target are kept.
     */
    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
