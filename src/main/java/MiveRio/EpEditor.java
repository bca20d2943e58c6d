/*
 * Builds ffmpeg argument lists from EpVideo settings and hands them to FFmpegCmd.exec with the
 * listener. exec puts the optional clip window before the video input, adds each EpDraw picture as
 * a further input and chains scale and overlay filters through them. merge writes a concat list
 * file next to the output and joins the videos without re-encoding. Both methods compute an
 * expected duration and pass it along with the arguments.
 */
package MiveRio;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * 把 EpVideo 的剪切和图片叠加拼成一条 ffmpeg 命令执行
 */
public class EpEditor {

    public enum Format {
        MP3, MP4
    }

    public enum PTS {
        VIDEO, AUDIO, ALL
    }

    /**
     * Holds only the output path; merge also names its list file after it.
     */
    public static class OutputOption {
        String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * 剪切视频，并把每张图片缩放到指定尺寸后叠加到指定位置
     */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener listener) {
        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg").append("-y");
        // -ss and -t come before -i, so they apply to the input: reading starts clipStart seconds
        // in and stops after clipDuration seconds.
        if (epVideo.isClip()) {
            cmdList.append("-ss").append(epVideo.getClipStart()).append("-t").append(epVideo.getClipDuration());
        }
        cmdList.append("-i").append(epVideo.getVideoPath());
        List<EpDraw> epDraws = epVideo.getEpDraws();
        if (!epDraws.isEmpty()) {
            StringBuilder filter = new StringBuilder();
            // last names the stream the next overlay draws onto. It starts as the main video and
            // then becomes the previous overlay's output, so images stack in list order with later
            // ones on top.
            String last = "[0:v]";
            // i starts at 1 because input 0 is the video, so the n-th picture becomes ffmpeg input
            // n, which [n:v] refers to.
            for (int i = 1; i <= epDraws.size(); i++) {
                EpDraw epDraw = epDraws.get(i - 1);
                // -ignore_loop 0 is an input option, so it must come right before the -i of the
                // animated picture it affects; it keeps that animation looping.
                if (epDraw.isAnimation()) {
                    cmdList.append("-ignore_loop").append(0);
                }
                cmdList.append("-i").append(epDraw.getPicPath());
                // Example: a static picture at (10,20) sized 100x50 gives
                // [1:v]scale=100:50[p1];[0:v][p1]overlay=10:20[v1];. An animated one adds
                // :shortest=1, so its endlessly looping input stops when the video ends.
                filter.append("[").append(i).append(":v]scale=").append(epDraw.getWidth()).append(":").append(epDraw.getHeight())
                        .append("[p").append(i).append("];")
                        .append(last).append("[p").append(i).append("]overlay=").append(epDraw.getX()).append(":").append(epDraw.getY())
                        .append(epDraw.isAnimation() ? ":shortest=1" : "").append("[v").append(i).append("];");
                last = "[v" + i + "]";
            }
            // The substring drops the trailing semicolon left by the last loop pass.
            cmdList.append("-filter_complex").append(filter.substring(0, filter.length() - 1));
            // The final overlay label becomes the video output, and 0:a? takes the main audio only
            // if it exists, so a silent source still works.
            cmdList.append("-map").append(last).append("-map").append("0:a?");
        }
        cmdList.append("-preset").append("superfast").append(outputOption.outPath);
        // Clip duration is in seconds, so 2.5 becomes 2500; without a clip the whole file's
        // duration from VideoUitls is used.
        long duration = epVideo.isClip() ? (long) (epVideo.getClipDuration() * 1000) : VideoUitls.getDuration(epVideo.getVideoPath());
        FFmpegCmd.exec(cmdList.toArray(new String[0]), duration, listener);
    }

    /**
     * 按顺序合并视频，各段的编码参数需一致
     */
    public static void merge(List<EpVideo> epVideos, OutputOption outputOption, OnEditorListener listener) {
        // For an output out.mp4 the list is out.mp4.txt, with one file line per video in list
        // order.
        File listFile = new File(outputOption.outPath + ".txt");
        long duration = 0;
        try (FileWriter writer = new FileWriter(listFile)) {
            for (EpVideo epVideo : epVideos) {
                // A single quote inside a path is written as '\'', so /a/it's.mp4 becomes file
                // '/a/it'\''s.mp4'.
                writer.write("file '" + new File(epVideo.getVideoPath()).getAbsolutePath().replace("'", "'\\''") + "'\n");
                duration += VideoUitls.getDuration(epVideo.getVideoPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If writing the list fails, the listener gets onFailure and ffmpeg is never started.
            listener.onFailure();
            return;
        }
        CmdList cmdList = new CmdList();
        // -safe 0 lets the concat demuxer accept the absolute paths written above. -c copy copies
        // the streams, which is why the segments must share codec settings.
        cmdList.append("ffmpeg").append("-y").append("-f").append("concat").append("-safe").append(0)
                .append("-i").append(listFile.getAbsolutePath()).append("-c").append("copy").append(outputOption.outPath);
        FFmpegCmd.exec(cmdList.toArray(new String[0]), duration, listener);
        listFile.delete();
    }
}
