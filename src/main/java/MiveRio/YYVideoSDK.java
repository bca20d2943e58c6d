/*
 * Wraps on-device video editing for Android behind one shared instance and several static helpers.
 * Most methods build an ffmpeg command, run it through FFmpegCmd.exec, and pass success, failure
 * and progress on to the caller's OnEditorListener. Others read metadata and frames with
 * MediaMetadataRetriever, or hand the work to EpVideo and EpEditor. String-built commands are
 * split on single spaces, so no path or value in them may contain a space; the static helpers
 * append items to a CmdList instead. Files are opened through a FileProvider URI with authority
 * packageName.fileprovider on Android 7 and later.
 */
package MiveRio;

import Jni.FFmpegCmd;
import Jni.TrackUtils;
import Jni.VideoUitls;

import MiveRio.Core.BackgroundExecutor;
import MiveRio.Core.VideoInfoBean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * YYVideoSDK
 */

public class YYVideoSDK {

    /**
     * Returns the one instance created when the class initializes; the class has no instance
     * fields, so callers share nothing but the methods.
     */
    public static YYVideoSDK getInstance() {
        return ourInstance;
    }

    /**
     * Built eagerly during class initialization, which the JVM runs once before any getInstance
     * call can return, so getInstance needs no locking.
     */
    private static final YYVideoSDK ourInstance = new YYVideoSDK();

    /**
     * Private so that ourInstance stays the only instance.
     */
    private YYVideoSDK() {

    }

    /**
     * 获取视频文件信息
     *
     * @param context
     * @param inputPath
     * @return
     */
    public VideoInfoBean getVideoInfo(Context context, String inputPath) {
        // Reads rotation as raw text, plus width, height and duration in milliseconds parsed to
        // int, and grabs a thumbnail. If a numeric key is missing, parseInt receives null and
        // throws NumberFormatException, which propagates after the finally block has released the
        // retriever.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Uri fileUri = Uri.fromFile(new File(inputPath));
        // From Android 7 on, a content URI from the app's FileProvider replaces the file URI;
        // getUriForFile throws IllegalArgumentException if the path lies outside the provider's
        // configured roots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    new File(inputPath));
        }
        media.setDataSource(context, fileUri);
        // The retriever is released whether or not the metadata can be read.
        try {
            String degree = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int mVideoWidth = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int mVideoHeight = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int mVideoDuration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Time 0 with OPTION_CLOSEST_SYNC yields the first key frame; the retriever returns
            // null if no frame can be decoded.
            Bitmap frame = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return new VideoInfoBean(degree, mVideoWidth, mVideoHeight, mVideoDuration, frame);
        } finally {
            try { media.release(); } catch (IOException e) { e.printStackTrace(); }
        }
    }


    /**
     * 视频变图片
     *
     * @param context
     * @param inputPath
     * @param seconds        截帧间隔，单位ms
     * @param onBitmapResult
     */
    public void videoToBitmapList(Context context, String inputPath, int seconds, final OnBitmapResult onBitmapResult) {
        // Metadata is read on the calling thread so the duration is known before any work is
        // queued. Frame grabbing, release and the callback all happen inside the Runnable given to
        // BackgroundExecutor.execute, which takes over the retriever through this final reference.
        final MediaMetadataRetriever media = new MediaMetadataRetriever();
        Uri fileUri = Uri.fromFile(new File(inputPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    new File(inputPath));
        }
        media.setDataSource(context, fileUri);

        // Duration is in milliseconds; a missing key makes parseInt throw here, on the caller's
        // thread, before any task is queued.
        final int mVideoDuration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Filled only by the background task and handed whole to the callback; a frame that cannot
        // be decoded is added as a null entry.
        final List<Bitmap> bitmapList = new ArrayList<>();

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Integer division drops the remainder: duration 10500 ms with seconds 2000 gives
                // 5 frames, at 0, 2000, 4000, 6000 and 8000 ms. A duration shorter than the
                // interval gives 0 frames and an empty list. A seconds value of 0 throws
                // ArithmeticException inside the task, so the callback is never reached.
                int frames = mVideoDuration / seconds;
                Log.d("YYVideoSDK", "YYVideoSDKframe:" + frames);
                for (int i = 0; i < frames; i++) {
                    // Milliseconds times 1000 gives microseconds, the unit getFrameAtTime expects.
                    // The int product seconds * i never exceeds the duration.
                    long actionTime = seconds * i * 1000L;//毫秒转微秒
                    Bitmap b = media.getFrameAtTime(actionTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    bitmapList.add(b);
                }
                // Released only after the loop, since every grab reads from it; release's checked
                // IOException is only logged.
                try { media.release(); } catch (IOException e) { e.printStackTrace(); }
                // A null callback is allowed, in which case the gathered frames are simply
                // dropped.
                if (onBitmapResult != null) {
                    onBitmapResult.result(bitmapList);
                }
            }
        });
    }


    /**
     * 获取视频的第几秒的图片
     *
     * @param inputPath
     * @param seconds
     * @param outputPath
     * @param listener
     */
    public void getBitmapByDuration(String inputPath, String seconds, String outputPath, final OnEditorListener listener) {
        // seconds goes to -ss as text, so ffmpeg's time syntax applies, e.g. "3" or "00:00:03.5".
        // Placed after -i, it seeks by decoding up to that point, and -vframes 1 writes a single
        // image. The string is split on single spaces, so none of the three values may contain
        // one.
        String cmd = "ffmpeg -y -i " + inputPath + " -f image2 -ss " +seconds + " -vframes 1 -preset superfast " + outputPath;
        // Each callback is forwarded unchanged to listener, so listener must be non-null; the same
        // wrapper recurs in the string-built methods below. The 0 fills the slot where execCmd
        // passes a duration.
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 将两个视频整合：后面可以是图片做监控使用，全屏小视频
     *
     * @param inputPath   全屏视频
     * @param inputPath2  小视频
     * @param x           小视频position x
     * @param y           小视频position y
     * @param outputPath2 输出的视频
     * @param listener
     */
    public void insizeVideo(String inputPath, String inputPath2, int x, int y, String outputPath2, final OnEditorListener listener) {

        // Input 0 keeps its own size (scale=iw:ih), while input 1 is forced to 100x100 and drawn
        // with its top-left corner at (x, y) of input 0. For example, x=20 and y=40 put the small
        // picture 20 px from the left and 40 px from the top. The filter graph has no spaces, so
        // it survives the split as one argument.
        String ffmpeg = "ffmpeg -y -i %s -i %s -filter_complex [0:v]scale=iw:ih[outv0];[1:v]scale=100:100[outv1];[outv0][outv1]overlay=%d:%d -preset superfast %s";

        String cmd = String.format(ffmpeg, inputPath, inputPath2, x, y, outputPath2);
        Log.d("insizeVideo=", cmd);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }

    /**
     * 将两个视频整合：后面可以是图片做监控使用，全屏小视频
     * -preset superfast
     *
     * @param inputPath   全屏视频
     * @param inputPath2  小视频
     * @param x           小视频position x
     * @param y           小视频position y
     * @param outputPath2 输出的视频
     * @param listener
     */
    public void videoInsizeVideo(String inputPath, String inputPath2, int x, int y, String outputPath2, final OnEditorListener listener) {

        // Builds and runs the same command as insizeVideo and logs it under the same tag.
        String ffmpeg = "ffmpeg -y -i %s -i %s -filter_complex [0:v]scale=iw:ih[outv0];[1:v]scale=100:100[outv1];[outv0][outv1]overlay=%d:%d -preset superfast %s";

        String cmd = String.format(ffmpeg, inputPath, inputPath2, x, y, outputPath2);
        Log.d("insizeVideo=", cmd);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }






    /**
     * Grabs one frame synchronously on the calling thread, choosing the URI the same way
     * getVideoInfo does.
     */
    public Bitmap getBitmapByDuration00(Context context, String path, int duration) {

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        Uri fileUri = Uri.fromFile(new File(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    new File(path));
        }
        media.setDataSource(context, fileUri);
        int mVideoDuration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // duration is in whole seconds and becomes microseconds through two factors of 1000, so 3
        // gives 3,000,000. The 1000L makes the product long before the second multiply, which
        // keeps large values from overflowing int. The result is the nearest sync frame, possibly
        // null.
        Bitmap frame = media.getFrameAtTime(duration * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try { media.release(); } catch (IOException e) { e.printStackTrace(); }
        return frame;
    }


    /**
     * 获取视频中的MP3
     *
     * @param inputPath
     * @param outPath
     * @param listener
     */
    public void getmusic(String inputPath, String outPath, final OnEditorListener listener) {

        // -vn drops the video stream and libmp3lame encodes the audio to MP3; an input with no
        // audio stream leaves ffmpeg nothing to write, and the command fails.
        String ffmpeg = "ffmpeg -y -i %s -vn -acodec libmp3lame %s";
        String cmd = String.format(ffmpeg, inputPath, outPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * -vf pad=iw+w*2:ih+h*2:x:y:0x00000000
     *
     * @param inputPath
     * @param outPath
     * @param border_x  10
     * @param border_y  10
     * @param color     0x00000000
     */
    public void addBorder(String inputPath, String outPath, int border_x, int border_y, String color, final OnEditorListener listener) {

        // pad grows the frame by twice each border and places the original at (border_x,
        // border_y). A 640x360 input with borders of 10 and 10 becomes 660x380, with 10 px on
        // every side. The int values fill the %s slots through String.format's string conversion.
        // color reaches ffmpeg as colour text and must contain no space.
        String ffmpeg = "ffmpeg -y -i %s -vf pad=iw+%s:ih+%s:%s:%s:%s %s";
        String cmd = String.format(ffmpeg, inputPath, (border_x * 2), (border_y * 2), border_x, border_y, color, outPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 将视频处理成正方形，之前做法是全部缩到100像素；
     * <p>
     * <p>
     * 添加背景颜色：220:220:220:255   0xFFDCDCDC
     *
     * @param pngPath   叠加在上层的图片
     * @param inputPath 视频
     * @param outPath
     * @param x
     * @param y
     * @param width
     * @param height
     * @param sX
     * @param sY
     * @param vColor
     * @param listener
     */
    public void addBorderNew(String pngPath, String inputPath, String outPath, int x, int y, int width, int height, int sX, int sY, String vColor, final OnEditorListener listener) {

        // inputPath is input 0 and is scaled to width x height. It is then padded to an x by y
        // canvas, placed at offset (sX, sY), with vColor as the fill. pngPath is input 1 and is
        // overlaid at 0:0 over the padded frame. For example, width=300, height=200, x=300, y=300,
        // sY=50 gives a 300x300 square with the video starting 50 px down.
        String ffmpeg = "ffmpeg -y -i %s -i %s -filter_complex [0:v]scale=%s:%s[out1];[out1]pad=%s:%s:%s:%s:%s[outbg];[1:0]scale=iw:ih[outpng];[outbg][outpng]overlay=%s:%s -preset superfast %s";

        // Eleven values fill the placeholders in order; the two final 0s are the overlay position,
        // so the image's top-left corner sits at the padded frame's origin.
        String cmd = String.format(ffmpeg, inputPath, pngPath, width, height, x, y, sX, sY, vColor, 0, 0, outPath);
        Log.d("addBorderNew=", cmd);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 保存本地 Bitmap 到本地
     *
     * @param bitmap
     * @param file
     * @return
     */
    public static String saveBitmpToFile(Bitmap bitmap, File file) {
        // Compresses at JPEG quality 100 regardless of the file's extension. The bytes are copied
        // through a 10-byte buffer into a second array, then written in one call. Returns the
        // absolute path on success; any exception, such as an unwritable file, is logged and
        // returns an empty string, which is how callers tell failure apart.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            InputStream in = new ByteArrayInputStream(out.toByteArray());
            FileOutputStream fo = new FileOutputStream(file);
            byte[] b = new byte[10];
            int r = 0;
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            // read returns -1 once the array is used up; each pass copies exactly r bytes, so a
            // short last chunk is not padded.
            while (((r = in.read(b)) != -1)) {
                temp.write(b, 0, r);

            }
            fo.write(temp.toByteArray());

            temp.close();
            in.close();
            fo.flush();
            fo.close();
            return file.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }



        /**
         * Same scale-then-pad chain as addBorderNew, but without the overlay image and passed
         * through -vf. For example, width=300, height=200, x=300, y=300, sX=0 and sY=50 give a
         * 300x300 frame with the scaled video 50 px from the top over vColor. The placeholders are
         * filled in the order written.
         */
        public void addBorderAndSetSize(String videoPath, String outPath, int x, int y, int width, int height, int sX, int sY, String vColor, final OnEditorListener listener) {

        String ffmpeg = "ffmpeg -y -i %s -vf scale=%s:%s[out1];[out1]pad=%s:%s:%s:%s:%s %s";

        String cmd = String.format(ffmpeg, videoPath, width, height, x, y, sX, sY, vColor, outPath);
        Log.d("addBorderNew=", cmd);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    //切正方形。然后再拉伸。视频尺寸不固定

    /**
     * 两种情况：先切成正方形，然后在拉伸
     * 按比例切成正方形
     *
     * @param inputPath
     * @param outputPath
     * @param width
     * @param height
     * @param listener
     */
    public void cutRectByCenter(String inputPath, String outputPath, int width, int height, final OnEditorListener listener) {
        // Given only a width and height, ffmpeg centres the crop, offsetting it by half the
        // difference on each axis. Cropping 720x1280 to 720x720 therefore starts at (0, 280). No
        // scaling follows the crop.
        String filter = "crop=%s:%s";
        String cmd = "ffmpeg -y -i %s -filter_complex %s -preset superfast %s";
        cmd = String.format(cmd, inputPath, String.format(filter, width, height), outputPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 视频反转
     *
     * @param inputPath
     * @param outputPath
     * @param listener
     */
    public void reverseVideo(String inputPath, String outputPath, final OnEditorListener listener) {

        // reverse and areverse both buffer the entire clip before writing, so memory grows with
        // clip length. The explicit [0:a] means an input without an audio stream makes the command
        // fail. The static reverse method builds the same graph but can leave out either stream.
        String ffmpeg = "ffmpeg -y -i %s -filter_complex [0:v]reverse[v];[0:a]areverse[a] -map [v] -map [a] -preset superfast %s";
        String cmd = String.format(ffmpeg, inputPath, outputPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 视频按每秒一帧转成图片
     *
     * @param inputPath
     * @param outputPath
     * @param listener
     */
    public void videoToPng(String inputPath, String outputPath, final OnEditorListener listener) {
        // outputPath is treated as a directory and gets an image2 sequence pattern. The pattern is
        // passed as a String.format argument, not as part of the format string, so %3d reaches
        // ffmpeg intact. ffmpeg then numbers the files with three digits, e.g. 001.png.
        outputPath = outputPath + "/%3d.png";
        Log.d("YYVideoSDK11=", outputPath);
        // -r 1 emits one image per second of input, and -q:v 10 sets the encoder's quality scale.
        String ffmpeg = "ffmpeg -y -i %s -f image2 -r 1 -q:v 10 -preset superfast %s";
        String cmd = String.format(ffmpeg, inputPath, outputPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 视频切分成GIF
     *
     * @param inputPath
     * @param outputPath
     * @param listener
     */
    public void videoToGif(String inputPath, String outputPath, final OnEditorListener listener) {
        // -ss 0 and -t 7 sit before -i, so they limit reading to the first 7 seconds of input. The
        // output runs at 5 frames per second and a fixed 280x606, which stretches any source with
        // another aspect ratio. The container follows from outputPath's extension.
        String ffmpeg = "ffmpeg -y -ss 0 -t 7 -i %s -r 5 -s 280x606 -preset superfast %s";
        String cmd = String.format(ffmpeg, inputPath, outputPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }

    /**
     * gif转换为mp4
     *
     * @param inputPath
     * @param outputPath
     * @param listener
     */
    public void gifToVideo(String inputPath, String outputPath, final OnEditorListener listener) {
        // -strict -2 lets ffmpeg use encoders marked experimental, -an writes no audio, and -b:v
        // 32M asks for a 32 Mbit/s video bitrate; the output format comes from outputPath's
        // extension.
        String ffmpeg = "ffmpeg -y -i %s -strict -2 -an -b:v 32M %s";
        String cmd = String.format(ffmpeg, inputPath, outputPath);
        Log.d("YYVideoSDK", cmd);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }

    /**
     * 被外界调用的cmd命令
     *
     * @param cmd
     * @param listener
     */
    public void cmd(String cmd, final OnEditorListener listener) {
        // The caller's full command, including the leading ffmpeg token, is split on single
        // spaces. Quoting is not honoured and no argument can contain a space, and two adjacent
        // spaces produce an empty argument.
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 按左上角坐标切矩形
     *
     * @param inputPath
     * @param outputPath
     * @param width       需要裁剪的尺寸
     * @param height
     * @param x           x轴坐标
     * @param y           y轴坐标
     * @param listener
     */
    public void cutRectByPosition(String inputPath, String outputPath, int width, int height, int x, int y, final OnEditorListener listener) {
        // crop=w:h:x:y cuts a width by height rectangle whose top-left corner is (x, y). For
        // example, 400:300:100:50 on a 1280x720 input keeps columns 100 to 499 and rows 50 to 349.
        String filter = "crop=%s:%s:%s:%s";
        String cmd = "ffmpeg -y -i %s -filter_complex %s -preset superfast %s";
        cmd = String.format(cmd, inputPath, String.format(filter, width, height, x, y), outputPath);
        FFmpegCmd.exec(cmd.split(" "), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }


    /**
     * 视频剪切
     *
     * @param src      原视频路径
     * @param dst      保存路径
     * @param start    起始时间
     * @param duration 输出视频时长
     * @param listener
     */
    public void cutByDuration(String src, String dst, float start, float duration, OnEditorListener listener) {
        // Delegates to EpVideo.clip and EpEditor.exec instead of building a command here; start,
        // duration and listener are passed on as given.
        EpVideo epVideo = new EpVideo(src);
        epVideo.clip(start, duration);
        EpEditor.exec(epVideo, new EpEditor.OutputOption(dst), listener);
    }


    //全屏加水印，水印尺寸取视频尺寸

    /**
     * 添加全屏水印
     *
     * @param context
     * @param videoPath
     * @param pngPath
     * @param dstPath
     * @param listener
     */
    public void addWaterToVideoFull(Context context, String videoPath, String pngPath, String dstPath,
                                    OnEditorListener listener) {
        // Reads the displayed size so the image covers the whole frame. A rotation other than 0,
        // 180 or 360 swaps the stored dimensions, so a 1920x1080 stream tagged 90 gives width 1080
        // and height 1920. If a key is missing, parseInt throws, the exception is logged, and the
        // sizes keep whatever was assigned before the failure: 0 if the rotation key itself was
        // missing.
        EpVideo epVideo = new EpVideo(videoPath);
        int width = 0;
        int height = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Uri fileUri = Uri.fromFile(new File(videoPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    new File(videoPath));
        }
        mmr.setDataSource(context, fileUri);
        //获取视频方向
        int degree = 0;
        try {
            degree = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (degree == 0 || degree == 180 || degree == 360) {
                //视频原方向
                width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } else {
                //视频旋转方向，例如手机旋转视频拍摄时，宽高互换
                height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sits outside the try block, so the retriever is released after both a full parse and a
        // failed one; release's checked IOException is only logged.
        try { mmr.release(); } catch (IOException e) { e.printStackTrace(); }
        Log.d("VideEditSDK", "size000:" + width + ":" + height + "=" + degree);
        // The image is drawn from (0, 0) at the frame's size; after a failed metadata read, that
        // size is 0x0.
        epVideo.addDraw(new EpDraw(pngPath, 0, 0, width, height, false));
        EpEditor.exec(epVideo, new EpEditor.OutputOption(dstPath), listener);
    }

    //指定位置添加水印

    /**
     * FFmpeg添加水印
     *
     * @param context
     * @param videoPath        输入的视频文件
     * @param pngPath          水印图片路径
     * @param labelPercentageX X位置百分比
     * @param labelPercentageY Y位置百分比
     * @param scale            缩放比例
     * @param dstPath          最终输出文件
     * @param listener
     */
    public void addWaterByPosition(Context context, String videoPath, String pngPath, int labelPercentageX, int labelPercentageY, int scale, String dstPath,
                                   OnEditorListener listener) {
        // Uses the same rotation-aware size reading as addWaterToVideoFull, then positions and
        // scales the image as percentages of the displayed frame.
        EpVideo epVideo = new EpVideo(videoPath);
        int width = 0;
        int height = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Uri fileUri = Uri.fromFile(new File(videoPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    new File(videoPath));
        }
        mmr.setDataSource(context, fileUri);
        //获取视频方向，例如是否手机旋转视频拍摄
        int degree = 0;
        try {
            degree = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (degree == 0 || degree == 180 || degree == 360) {
                //视频原方向
                width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } else {
                //视频旋转方向，例如手机旋转视频拍摄时，宽高互换
                height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try { mmr.release(); } catch (IOException e) { e.printStackTrace(); }
        Log.d("VideEditSDK", "size000:" + width + ":" + height + "=" + degree);
        // A whole-number percentage of the frame, truncated: width 1080 with labelPercentageX 10
        // gives x = 108.
        int x = width * labelPercentageX / 100;
        int y = height * labelPercentageY / 100;
        int[] pngSize = getWaterSize(new File(pngPath));
        int targetWidth = width * scale / 100;
        // The height keeps the image's aspect ratio from its decoded bounds. Width 1080 with scale
        // 20 gives targetWidth 216, and a 400x100 image then gives targetHeight 100 * 216 / 400 =
        // 54. If the image's width comes back as 0, this integer division throws
        // ArithmeticException.
        int targetHeight = pngSize[1] * targetWidth / pngSize[0];
        epVideo.addDraw(new EpDraw(pngPath, x, y, targetWidth, targetHeight, false));
        EpEditor.exec(epVideo, new EpEditor.OutputOption(dstPath), listener);
    }


    /**
     * 获取水印的宽和高
     *
     * @param waterFile 需要叠加的水印图片
     * @return
     */
    public static int[] getWaterSize(File waterFile) {
        // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
        // without allocating pixels, so the returned bitmap is not needed. A null file yields {0,
        // 0}; otherwise the result is whatever BitmapFactory reports in the options.
        if (waterFile == null) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(waterFile.getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }


    //视频合并

    //注：合并视频的宽高、比特率、帧率、音频采样率以及音频声道数都要保持一致。

    //合并成一段mp4
    public void mergeVideo(String dstPath, OnEditorListener listener, String... srcs) {
        // The list keeps the order of srcs and goes to EpEditor.merge as it is, even when no
        // sources are given.
        List<EpVideo> epVideos = new ArrayList<>();
        for (String src : srcs) {
            epVideos.add(new EpVideo(src));
        }
        EpEditor.merge(epVideos, new EpEditor.OutputOption(dstPath), listener);
    }



    //增加背景音乐

    /**
     * @param videoPath   原视频的地址
     * @param musicPath   需要加入的背景音乐的地址
     * @param videoVolume 视频原音量 范围：0-1.0
     * @param musicVolume 背景音乐音量 范围：0-10
     * @param dstPath     最终输出文件
     * @param listener
     */
    public static void music(String videoPath, String musicPath, String dstPath, float videoVolume, float musicVolume, OnEditorListener listener) {

        // The extractor only decides whether the video has an audio track and, when it has none,
        // supplies the video duration; it is released before ffmpeg runs.
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            // If the video cannot be opened, the extractor is released and the listener told.
            mediaExtractor.release();
            listener.onFailure();
            return;
        }

        int audioIndex = TrackUtils.selectAudioTrack(mediaExtractor);
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        cmdList.append("-i").append(videoPath);

        // With no audio track there is nothing to mix. Placed before the second -i, -ss 0 and -t
        // trim the music input to the video's length. Both streams are then copied, and ffmpeg's
        // default stream selection takes video from input 0 and audio from the music. videoVolume
        // and musicVolume are not used on this path.
        if (audioIndex == -1) {
            int videoIndex = TrackUtils.selectVideoTrack(mediaExtractor);
            MediaFormat videoFormat = mediaExtractor.getTrackFormat(videoIndex);
            // KEY_DURATION is in microseconds, and two divisions by 1000 give seconds, so
            // 12,500,000 becomes 12.5.
            float videoDuration = (float) videoFormat.getLong(MediaFormat.KEY_DURATION) / 1000 / 1000;//单位秒
            cmdList.append("-ss").append("0").append("-t").append(videoDuration).append("-i").append(musicPath);
            cmdList.append("-acodec").append("copy").append("-vcodec").append("copy");
        } else {
            cmdList.append("-i").append(musicPath);
            // Both audio streams are converted to float planar, 44.1 kHz stereo before their
            // volume filters, so amix gets matching inputs; duration=first ends the mix with the
            // video's own audio.
            String filter = "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + videoVolume + "[a0];" +
                    "[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + musicVolume + "[a1];" +
                    "[a0][a1]amix=inputs=2:duration=first[aout]";

            cmdList.append("-filter_complex").append(filter);
            cmdList.append("-map").append("[aout]").append("-ac").append("2");
            // Video is stream-copied from the first video stream of input 0, so only the audio is
            // re-encoded.
            cmdList.append("-c:v").append("copy").append("-map").append("0:v:0");
        }
        cmdList.append(dstPath);
        mediaExtractor.release();
        long duration = VideoUitls.getDuration(videoPath);
        execCmd(cmdList, duration, listener);
    }


    /**
     * 视频加背景音乐的另一种实现
     * @param videoPath
     * @param musicPath
     * @param videoVolume
     * @param musicVolume
     * @param dstPath
     * @param listener
     */
    public static void addMusicForMp4(String videoPath, String musicPath, float videoVolume, float musicVolume, String dstPath, OnEditorListener listener) {

        // Mixes the two audio tracks like music's audio branch, but without format conversion and
        // without copying the video, so ffmpeg re-encodes the video stream. A video with no audio
        // stream leaves [0:a] unresolved, and the command fails.
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        cmdList.append("-i").append(videoPath);
        cmdList.append("-i").append(musicPath);
        String filter = "[0:a]volume=" + videoVolume + "[a0];" +
                "[1:a]volume=" + musicVolume + "[a1];" +
                "[a0][a1]amix=inputs=2:duration=first[aout]";

        cmdList.append("-filter_complex").append(filter);
        cmdList.append("-map").append("[aout]").append("-ac").append("2");
        cmdList.append("-map").append("0:v:0");
        cmdList.append(dstPath);
        long duration = VideoUitls.getDuration(videoPath);
        execCmd(cmdList, duration, listener);
    }


    //音视频分离

    /**
     * @param srcPath
     * @param dstPath
     * @param dstFormat
     * @param listener
     */
    public static void demuxer(String srcPath, String dstPath, EpEditor.Format dstFormat, OnEditorListener listener) {

        // MP3 keeps only the audio, encoded with libmp3lame, while MP4 copies the video and drops
        // the audio. Any other Format value adds no options, leaving the output to dstPath's
        // extension.
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        cmdList.append("-i").append(srcPath);
        switch (dstFormat) {
            case MP3:
                cmdList.append("-vn").append("-acodec").append("libmp3lame");
                break;
            case MP4:
                cmdList.append("-vcodec").append("copy").append("-an");
                break;
        }
        cmdList.append(dstPath);
        long duration = VideoUitls.getDuration(srcPath);
        execCmd(cmdList, duration, listener);
    }


    /**
     * 视频倒放，音频倒放，音画同步倒放
     *
     * @param srcPath
     * @param dstPath
     * @param video   true 视频倒放，false 视频不倒放
     * @param audio   true 音频倒放，false 音频不倒放
     * @param l       回调
     */
    public static void reverse(String srcPath, String dstPath, boolean video, boolean audio, OnEditorListener l) {

        // At least one stream must be chosen, which also guarantees that the filter string below
        // is not empty when its last character is cut.
        if (!video && !audio) {
            Log.e("ffmpeg", "parameter error");
            l.onFailure();
            return;
        }

        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        cmdList.append("-i").append(srcPath);
        cmdList.append("-filter_complex");

        String filter = "";
        String vtag = "v";
        String atag = "a";

        if (video) {
            filter += "[0:" + vtag + "]reverse[v];";
        }
        if (audio) {
            filter += "[0:" + atag + "]areverse[a];";
        }
        // Drops the trailing semicolon: with both flags the argument is
        // "[0:v]reverse[v];[0:a]areverse[a]", and with audio only it is "[0:a]areverse[a]".
        cmdList.append(filter.substring(0, filter.length() - 1));

        // Only the reversed streams are mapped, so a stream that was not selected is left out of
        // the output rather than copied forward.
        if (video) {
            cmdList.append("-map").append("[v]");
        }
        if (audio) {
            cmdList.append("-map").append("[a]");
            // Audio-only output is encoded as MP3 with libmp3lame.
            if (!video) {
                cmdList.append("-acodec").append("libmp3lame");
            }
        }
        cmdList.append("-preset").append("superfast").append(dstPath);
        long duration = VideoUitls.getDuration(srcPath);
        execCmd(cmdList, duration, l);
    }



    //视频变速：0.25 - 4 倍速
    public static void changePTS(String srcPath, String dstPath, float times, EpEditor.PTS type, OnEditorListener listener) {
        // Accepts 0.25 to 4 inclusive; any other value calls onFailure and returns before a
        // command is built.
        if (times < 0.25f || times > 4f) {
            Log.e("ffmpeg", "times can only be 0.25 to 4");
            listener.onFailure();
            return;
        }
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        cmdList.append("-i").append(srcPath);

        //atempo 单个取值为0.5-2.0，超出范围时拆成两级
        String filter = "atempo=" + times;
        // A single atempo is kept within 0.5 to 2.0, so a value outside that range becomes two
        // stages whose product is times. For example, 3 becomes "atempo=2.0,atempo=1.5" and 0.25
        // becomes "atempo=0.5,atempo=0.5".
        if (times < 0.5f) {
            filter = "atempo=0.5," + "atempo=" + (times / 0.5f);
        } else if (times > 2) {
            filter = "atempo=2.0," + "atempo=" + (times / 2);
        }

        Log.v("ffmpeg", "atempo:" + filter);

        switch (type) {
            case VIDEO:
                // setpts scales timestamps by 1/times, so times 2 gives setpts=0.5*PTS and half
                // the length. This replaces the atempo chain, and -an drops the audio.
                filter = "[0:v]setpts=" + (1 / times) + "*PTS";//setpts=0.25*PTS表示加速四倍
                cmdList.append("-filter_complex").append(filter).append("-an");
                break;
            case AUDIO:
                // Audio only: the atempo chain runs as a simple audio filter, and the video goes
                // through ffmpeg's default handling.
                cmdList.append("-filter:a").append(filter);
                break;
            case ALL:
                // Both streams: times 2 gives "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", and the
                // two labels are mapped as the only output streams.
                filter = "[0:v]setpts=" + (1 / times) + "*PTS[v];" + "[0:a]" + filter + "[a]";
                cmdList.append("-filter_complex").append(filter).append("-map").append("[v]").append("-map").append("[a]");
                break;
        }
        cmdList.append("-preset").append("superfast").append(dstPath);
        // The expected output duration shrinks with speed: a source duration of 10000 at times 2
        // passes 5000, truncated by the long cast.
        execCmd(cmdList, (long) (VideoUitls.getDuration(srcPath) / times), listener);
    }


    //视频转图片

    /**
     * @param srcPath
     * @param dstPath
     * @param dstWidth
     * @param dstHeight
     * @param rate     提取的频率
     * @param listener
     */
    public static void video2pic(String srcPath, String dstPath, int dstWidth, int dstHeight, float rate, OnEditorListener listener) {
        // Rejects non-positive sizes and rates before a command is built.
        if (dstWidth <= 0 || dstHeight <= 0) {
            Log.e("ffmpeg", "width and height must greater than 0");
            listener.onFailure();
            return;
        }
        if (rate <= 0) {
            Log.e("ffmpeg", "rate must greater than 0");
            listener.onFailure();
            return;
        }
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        cmdList.append("-i").append(srcPath);
        // -r sets how many images per second are extracted, -s forces the size, and -q:v 2 asks
        // for high JPEG quality. dstPath is written by the image2 muxer, which needs a numbered
        // pattern to hold more than one image.
        cmdList.append("-r").append(rate);
        cmdList.append("-s").append(dstWidth + "x" + dstHeight);
        cmdList.append("-q:v").append(2);
        cmdList.append("-f").append("image2").append("-preset").append("superfast").append(dstPath);
        execCmd(cmdList, VideoUitls.getDuration(srcPath), listener);
    }

    //图片转视频

    /**
     * @param srcPath
     * @param dstPath
     * @param dstWidth  设置输出的视频的宽度,设置为0表示保持原始尺寸
     * @param dstHeight 设置输出的视频的高度,设置为0表示保持原始尺寸
     * @param rate      帧率
     * @param listener
     */
    public static void pic2video(String srcPath, String dstPath, int dstWidth, int dstHeight, float rate, OnEditorListener listener) {
        // Unlike video2pic, this accepts 0 for width and height to mean keeping the source size.
        if (dstWidth < 0 || dstHeight < 0) {
            Log.e("ffmpeg", "width and height must greater than 0");
            listener.onFailure();
            return;
        }
        if (rate <= 0) {
            Log.e("ffmpeg", "rate must greater than 0");
            listener.onFailure();
            return;
        }
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        // -f image2 before -i makes srcPath read as an image-sequence pattern, and libx264 encodes
        // it at rate frames per second.
        cmdList.append("-f").append("image2");
        cmdList.append("-i").append(srcPath);
        cmdList.append("-vcodec").append("libx264");
        cmdList.append("-r").append(rate);
        // -s is added only when both sizes are positive, so a width of 640 with a height of 0
        // keeps the original size.
        if (dstWidth > 0 && dstHeight > 0) {
            cmdList.append("-s").append(dstWidth + "x" + dstHeight);
        }
        cmdList.append(dstPath);
        execCmd(cmdList, VideoUitls.getDuration(srcPath), listener);
    }


    /**
     * Converts the appended items to an array and passes them on without splitting on spaces.
     * Unlike the string-built commands above, a path containing spaces stays one argument.
     * duration is forwarded to FFmpegCmd.exec unchanged.
     */
    private static void execCmd(CmdList cmdList, long duration, OnEditorListener listener) {
        FFmpegCmd.exec(cmdList.toArray(new String[0]), duration, listener);
    }


    /**
     * Receives the frames gathered by videoToBitmapList in time order, possibly an empty list or
     * one with null entries, and is called from inside the background task.
     */
    public interface OnBitmapResult {
        void result(List<Bitmap> bitmapList);
    }


}
