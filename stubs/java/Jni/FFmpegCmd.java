package Jni;

import MiveRio.OnEditorListener;

import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native ffmpeg bridge (not included here): runs the machine's ffmpeg program
 * with the given arguments, the first being "ffmpeg", and reports to the listener. Blocks until
 * ffmpeg ends.
 */
public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * @param duration the expected output length in milliseconds, 0 when unknown (no progress)
     */
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        try {
            Process process = new ProcessBuilder(Arrays.asList(cmds)).redirectErrorStream(true).start();
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                // ffmpeg ends its progress lines with \r
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (duration > 0 && m.find()) {
                    double ms = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Double.parseDouble(m.group(3))) * 1000;
                    listener.onProgress((float) Math.min(1, ms / duration));
                }
                line.setLength(0);
            }
            if (process.waitFor() == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }
}
