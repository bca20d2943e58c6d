package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the native bridge's video helper (not included here): asks the machine's ffprobe
 * for a media file's length.
 */
public class VideoUitls {

    /**
     * @return the length in milliseconds, the unit FFmpegCmd.exec takes, or 0 when unknown
     */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            process.waitFor();
            return (long) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
