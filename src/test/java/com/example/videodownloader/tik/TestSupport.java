package com.example.videodownloader.tik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowEnvironment;

import localserver.BackendServer;
import localserver.VideoSiteServer;
import retrofit2.Retrofit;

/**
 * Shared by the tests and the start: the local servers, a sample video, and a bounded wait that
 * idles the main looper while real threads answer.
 */
public final class TestSupport {

    public static VideoSiteServer site;
    public static BackendServer backend;
    private static HttpServer answering;

    private TestSupport() {
    }

    /** Starts the site over the folder and the backend in front of it, and points the app at them. */
    public static void startServers(File mediaFolder) throws IOException {
        useMainThreadCallbacks();
        site = new VideoSiteServer(mediaFolder, 0);
        backend = new BackendServer(site, 0);
        System.setProperty("backend.video.endpoint", backend.videoEndpoint());
        System.setProperty("backend.spec.endpoint", backend.specEndpoint());
    }

    /**
     * Retrofit posts its callbacks to the main looper only when it sees the Android VM; the host
     * JVM is not, so its platform is picked once here under that name, then the name is restored.
     */
    static void useMainThreadCallbacks() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A local address that answers every request with this code and no body. */
    public static String answer(int code) throws IOException {
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", exchange -> {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        answering.start();
        return "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
    }

    public static void stopServers() {
        if (answering != null) {
            answering.stop(0);
            answering = null;
        }
        if (backend != null) {
            backend.stop();
        }
        if (site != null) {
            site.stop();
        }
        System.clearProperty("backend.video.endpoint");
        System.clearProperty("backend.spec.endpoint");
    }

    /** A small real video made by Debian's ffmpeg, 160x120, one second. */
    public static File makeVideo(File folder, String name) throws IOException, InterruptedException {
        folder.mkdirs();
        File file = new File(folder, name);
        if (!file.exists()) {
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=size=160x120:rate=10", "-t", "1", "-pix_fmt", "yuv420p", file.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) {
                throw new IOException("ffmpeg could not make " + file);
            }
        }
        return file;
    }

    /**
     * Lays external storage out as a device does, public folders under .../emulated/0 (a fixed
     * path, emptied first, since the app splits stored paths at "0/"), so the FileProvider's
     * external root and the moved paths match; Download/ is there, as on a device.
     */
    public static File deviceStorage() throws IOException {
        File root = new File(System.getProperty("java.io.tmpdir"), "device-storage/emulated/0");
        try (Stream<Path> files = Files.walk(root.getParentFile().getParentFile().toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (NoSuchFileException ignored) {
        }
        new File(root, Environment.DIRECTORY_DOWNLOADS).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        return root;
    }

    /** "width,height" of a video file, as Debian's ffprobe reads it. */
    public static String videoSize(File video) throws IOException {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", video.getAbsolutePath()).start();
        return new String(probe.getInputStream().readAllBytes()).trim();
    }

    /** The first frame of a video as 8-bit grey pixels, row after row, as Debian's ffmpeg decodes it. */
    public static byte[] firstFrame(File video) throws IOException {
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", video.getAbsolutePath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        return p.getInputStream().readAllBytes();
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
