package com.sylavex.qiwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.WallpaperServer;

/**
 * Starts the stand-in server once for the test JVM (unless wallpaper.server names one already) and
 * waits for the app's background requests.
 */
public class AppTestSupport {
    public static File pingbackLog;

    public static void startServer() throws IOException {
        if (System.getProperty("wallpaper.server") != null) {
            if (pingbackLog == null) {
                pingbackLog = new File("stubs/server/data/pingback.log");
            }
            return;
        }
        pingbackLog = Files.createTempFile("pingback", ".log").toFile();
        WallpaperServer server = new WallpaperServer(0, Paths.get("stubs/server/data"), pingbackLog.toPath());
        server.start();
        System.setProperty("wallpaper.server", "http://127.0.0.1:" + server.port());
    }

    /** A second server on a copy of the data whose upgrade.properties gets the given lines appended. */
    public static WallpaperServer serverWithUpgrade(String lines) throws IOException {
        Path copy = Files.createTempDirectory("server-data");
        try (Stream<Path> paths = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = copy.resolve(Paths.get("stubs/server/data").relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        Files.writeString(copy.resolve("upgrade.properties"), "\n" + lines, java.nio.file.StandardOpenOption.APPEND);
        WallpaperServer server = new WallpaperServer(0, copy, copy.resolve("pingback.log"));
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets answered requests arrive, for checks that something did not happen. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for a shown dialog of the class and returns the newest one. */
    public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        waitFor(() -> shown(type) != null);
        return shown(type);
    }

    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Waits for a pingback whose logged parameters contain every given "key=value". */
    public static String pingback(String... parts) throws InterruptedException {
        String[] found = new String[1];
        waitFor(() -> {
            try {
                for (String line : Files.readAllLines(pingbackLog.toPath())) {
                    if (Stream.of(parts).allMatch(line::contains)) {
                        found[0] = line;
                        return true;
                    }
                }
            } catch (IOException e) {
                // not written yet
            }
            return false;
        });
        return found[0];
    }
}
