package com.cyvidor.xycphonebgcut;

import android.graphics.Bitmap;
import android.os.Environment;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: waiting with the main looper running, and input files made here.
 */
public class TestUtil {

    /** Runs the main looper until the condition holds, 60 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first visible view under root showing exactly this text, or null. */
    public static android.widget.TextView findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Gives Robolectric's media retriever what the real file holds (the host's part). */
    public static void describeVideo(String path, String rotation, Bitmap... frames) throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(context,
                android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        String[] size = probe(path).split("\n")[0].split(",");
        String[][] metadata = {{"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[1]},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[2]},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation},
                {"" + MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Jni.VideoUitls.getDuration(path)}};
        for (String[] m : metadata) {
            ShadowMediaMetadataRetriever.addMetadata(source, Integer.parseInt(m[0]), m[1]);
        }
        for (int i = 0; i < frames.length; i++) {
            ShadowMediaMetadataRetriever.addFrame(source, i * 1000000L, frames[i]);
        }
    }

    /** FileProvider keeps the storage roots of the first test in a static cache; each test has its own. */
    public static void resetFileProvider() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** The colour in the middle of the picture that the image view shows, once it shows one. */
    public static int shownColor(android.widget.ImageView view) {
        waitFor(() -> view.getDrawable() != null);
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A PNG of one colour in external storage. */
    public static File png(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A 2 s 320x240 test-pattern video with a sine tone, made by ffmpeg. */
    public static File video(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-shortest", file.getPath());
        return file;
    }

    /** What ffprobe says of the file's streams: "video,width,height,frames" then "audio,frames". */
    public static String probe(String path) throws Exception {
        return Arrays.stream(run("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=codec_type,width,height,nb_read_frames", "-of", "csv=p=0", path)
                .split("\n")).sorted(java.util.Comparator.reverseOrder()).collect(java.util.stream.Collectors.joining("\n"));
    }

    public static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(Arrays.toString(cmd) + "\n" + out, 0, p.waitFor());
        return out;
    }
}
