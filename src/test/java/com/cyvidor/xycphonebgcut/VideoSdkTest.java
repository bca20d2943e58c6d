/*
 * Robolectric tests of YYVideoSDK's calls: reading facts and frames from a video, running ffmpeg
 * edits, and the static EpEditor-backed clips, mixes and conversions. setUp resets the file
 * provider, builds in.mp4 with TestUtil.video and points the output folder at external storage.
 * Each edit reports to a fresh Result listener. ok() asserts that it ended in success and returns
 * TestUtil.probe's one-line-per-stream summary of width, height and frame count, which the tests
 * match. Where the SDK reads media facts through Android classes, they are registered first with
 * describeVideo or ShadowMediaExtractor.addTrack.
 */
package com.cyvidor.xycphonebgcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Environment;

import MiveRio.Core.VideoInfoBean;
import MiveRio.EpEditor;
import MiveRio.OnEditorListener;
import MiveRio.YYVideoSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.probe;
import static com.cyvidor.xycphonebgcut.TestUtil.run;
import static com.cyvidor.xycphonebgcut.TestUtil.video;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The video SDK on a 2 s 320x240 testsrc video with a sine tone; outputs checked by ffprobe. */
@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {
    /**
     * The static calls in cmdListCommandsRunAndCallBack go through YYVideoSDK directly rather than
     * through this instance.
     */
    private final YYVideoSDK sdk = YYVideoSDK.getInstance();
    private Context context;
    private String src;
    /**
     * Every output is written straight into external storage; out() joins a name onto this folder.
     */
    private File dir;

    /** Records what the SDK reports. */
    static class Result implements OnEditorListener {
        String end;
        /**
         * Each onProgress value in arrival order, checked to lie within 0 to 1.
         */
        List<Float> progress = new ArrayList<>();

        public void onSuccess() {
            end = "success";
        }

        public void onFailure() {
            end = "failure";
        }

        public void onProgress(float p) {
            progress.add(p);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestUtil.resetFileProvider();
        context = RuntimeEnvironment.getApplication();
        src = video("in.mp4").getPath();
        dir = Environment.getExternalStorageDirectory();
    }

    private String out(String name) {
        return new File(dir, name).getPath();
    }

    /**
     * Fails unless onSuccess was heard, then returns the probe summary so the caller can match
     * sizes and frame counts.
     */
    private static String ok(Result result, String path) throws Exception {
        assertEquals("success", result.end);
        return probe(path);
    }

    /**
     * The video is described with rotation 90 and two frames, a blank bitmap and a green one.
     * getVideoInfo must report the 320x240 size and the rotation string, and the frame at second 1
     * is the green one.
     */
    @Test
    public void infoAndFrames() throws Exception {
        Bitmap first = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        second.eraseColor(Color.GREEN);
        TestUtil.describeVideo(src, "90", first, second);
        VideoInfoBean info = sdk.getVideoInfo(context, src);
        assertEquals(320, info.getVideoWidth());
        assertEquals(240, info.getVideoHeight());
        assertEquals("90", info.getVideoRotate());
        assertEquals(Color.GREEN, sdk.getBitmapByDuration00(context, src, 1).getPixel(0, 0));

        List<List<Bitmap>> frames = new ArrayList<>();
        // With a step of 1000, the 2 s video yields one list of two frames, delivered through the
        // callback asynchronously; hence the wait.
        sdk.videoToBitmapList(context, src, 1000, frames::add);
        waitFor(() -> frames.size() == 1);
        assertEquals(2, frames.get(0).size());
        // A freshly created ARGB_8888 bitmap is zero-filled, so the first frame's pixel is 0.
        assertEquals(0, frames.get(0).get(0).getPixel(0, 0));
        assertEquals(Color.GREEN, frames.get(0).get(1).getPixel(0, 0));

        // getWaterSize returns width then height.
        assertArrayEquals(new int[]{30, 20}, YYVideoSDK.getWaterSize(png("w.png", 30, 20, Color.RED)));
        File jpg = new File(dir, "s.jpg");
        // saveBitmpToFile returns the absolute path it wrote to, and the JPEG decodes back at the
        // source's 320 width.
        assertEquals(jpg.getAbsolutePath(), YYVideoSDK.saveBitmpToFile(first, jpg));
        assertEquals(320, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
    }

    /**
     * The 2 s source has 20 frames, so a count of 20 means the full length was kept and 10 means
     * one second.
     */
    @Test
    public void ffmpegCommands() throws Exception {
        String png = png("p.png", 40, 40, Color.RED).getPath();
        Result r = new Result();
        // Grabbing a frame at second 1 gives a JPEG that probes as a single 320x240 frame.
        sdk.getBitmapByDuration(src, "1", out("f.jpg"), r);
        assertEquals("video,320,240,1", ok(r, out("f.jpg")));
        sdk.insizeVideo(src, png, 10, 20, out("in1.mp4"), r = new Result());
        assertTrue(ok(r, out("in1.mp4")).startsWith("video,320,240,20"));
        sdk.videoInsizeVideo(src, src, 10, 20, out("in2.mp4"), r = new Result());
        assertTrue(ok(r, out("in2.mp4")).startsWith("video,320,240,20"));
        sdk.getmusic(src, out("m.mp3"), r = new Result());
        assertTrue(ok(r, out("m.mp3")).matches("audio,\\d+"));
        // The 10 and 20 are added on each side: 320+2*10 = 340 wide and 240+2*20 = 280 high.
        sdk.addBorder(src, out("b.mp4"), 10, 20, "red", r = new Result());
        assertTrue(ok(r, out("b.mp4")).startsWith("video,340,280"));
        // addBorderNew and addBorderAndSetSize produce the given 400x300 canvas, whatever the
        // source size.
        sdk.addBorderNew(png, src, out("bn.mp4"), 400, 300, 200, 150, 50, 60, "white", r = new Result());
        assertTrue(ok(r, out("bn.mp4")).startsWith("video,400,300"));
        sdk.addBorderAndSetSize(src, out("bs.mp4"), 400, 300, 200, 150, 50, 60, "white", r = new Result());
        assertTrue(ok(r, out("bs.mp4")).startsWith("video,400,300"));
        // Both crops give 100x80, the first around the centre and the second from offset 10,10.
        sdk.cutRectByCenter(src, out("c1.mp4"), 100, 80, r = new Result());
        assertTrue(ok(r, out("c1.mp4")).startsWith("video,100,80"));
        sdk.cutRectByPosition(src, out("c2.mp4"), 100, 80, 10, 10, r = new Result());
        assertTrue(ok(r, out("c2.mp4")).startsWith("video,100,80"));
        // Reversing keeps all 20 frames and the audio stream.
        sdk.reverseVideo(src, out("rv.mp4"), r = new Result());
        assertTrue(ok(r, out("rv.mp4")).matches("video,320,240,20\naudio,\\d+"));
        // The target folder is made before the call, and at least two images must come out of the
        // 2 s source.
        new File(dir, "pngs").mkdirs();
        sdk.videoToPng(src, out("pngs"), r = new Result());
        assertEquals("success", r.end);
        assertTrue(new File(dir, "pngs").list().length >= 2);
        sdk.videoToGif(src, out("g.gif"), r = new Result());
        // The GIF probes as 280x606, and converting it back to video keeps that size.
        assertTrue(ok(r, out("g.gif")).matches("video,280,606,\\d+"));
        sdk.gifToVideo(out("g.gif"), out("g.mp4"), r = new Result());
        assertTrue(ok(r, out("g.mp4")).matches("video,280,606,\\d+"));
        // The raw command's -t 1 keeps only the first second, so 10 frames.
        sdk.cmd("ffmpeg -y -i " + src + " -t 1 " + out("cmd.mp4"), r = new Result());
        assertTrue(ok(r, out("cmd.mp4")).startsWith("video,320,240,10"));
        // A missing input ends in onFailure rather than an exception.
        sdk.addBorder(out("missing.mp4"), out("x.mp4"), 10, 10, "red", r = new Result());
        assertEquals("failure", r.end);
    }

    @Test
    public void epEditorClipsOverlaysAndMerges() throws Exception {
        Result r = new Result();
        // Cutting from 0.5 for 1 second keeps 10 frames plus the audio. At least one progress
        // report must arrive, and each must lie within 0 to 1.
        sdk.cutByDuration(src, out("cut.mp4"), 0.5f, 1f, r);
        assertTrue(ok(r, out("cut.mp4")).startsWith("video,320,240,10\naudio"));
        assertTrue(r.progress.stream().allMatch(p -> p >= 0 && p <= 1) && !r.progress.isEmpty());

        // the picture is scaled to 50% of the width and kept in ratio, at 10%,5%
        String water = png("water.png", 40, 20, Color.RED).getPath();
        TestUtil.describeVideo(src, "0");
        // On a 320x240 frame, 50% gives a width of 160 and the 40x20 ratio gives a height of 80.
        // The 10% and 5% offsets put the top-left at 32,12, so the picture covers 32,12 to 192,92.
        // Rotation 0 is described just before this call.
        sdk.addWaterByPosition(context, src, water, 10, 5, 50, out("w.mp4"), r = new Result());
        assertTrue(ok(r, out("w.mp4")).startsWith("video,320,240,20\naudio"));
        // The first frame is extracted with the host ffmpeg. The colour bounds leave room for
        // compression near the picture's opposite corners.
        run("ffmpeg", "-v", "error", "-y", "-i", out("w.mp4"), "-frames:v", "1", out("w.png"));
        Bitmap frame = BitmapFactory.decodeFile(out("w.png"));
        for (int[] at : new int[][]{{35, 15}, {189, 89}}) {   // inside 32,12 .. 192,92
            int c = frame.getPixel(at[0], at[1]);
            assertTrue(Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
        }
        sdk.addWaterToVideoFull(context, src, water, out("wf.mp4"), r = new Result());
        assertTrue(ok(r, out("wf.mp4")).startsWith("video,320,240,20"));

        // Output and listener come before the inputs: the 20-frame source plus the 10-frame cut
        // gives 30.
        sdk.mergeVideo(out("merged.mp4"), r = new Result(), src, out("cut.mp4"));
        assertTrue(ok(r, out("merged.mp4")).startsWith("video,320,240,30"));
    }

    @Test
    public void cmdListCommandsRunAndCallBack() throws Exception {
        // KEY_DURATION is in microseconds, so 2000000 is the 2 s length. src gets a video and an
        // audio track, while the silent copy gets only the video track.
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 320, 240);
        videoFormat.setLong(MediaFormat.KEY_DURATION, 2000000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src), videoFormat, new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        String silent = out("silent.mp4");
        // -an drops the audio and -c copy keeps the video stream unchanged.
        run("ffmpeg", "-v", "error", "-y", "-i", src, "-an", "-c", "copy", silent);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(silent), videoFormat, new byte[0]);
        String music = out("music.mp3");
        // A 3 s 880 Hz tone, longer than the 2 s video, used as background music.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880", "-t", "3", music);

        Result r = new Result();
        YYVideoSDK.music(src, music, out("mix.mp4"), 1f, 0.5f, r);
        assertTrue(ok(r, out("mix.mp4")).matches("video,320,240,20\naudio,\\d+"));
        assertTrue(!r.progress.isEmpty() && r.progress.stream().allMatch(p -> p >= 0 && p <= 1));
        // Even a video with no audio track comes out with an audio stream taken from the music.
        YYVideoSDK.music(silent, music, out("mix2.mp4"), 1f, 0.5f, r = new Result());
        assertTrue(ok(r, out("mix2.mp4")).matches("video,320,240,20\naudio,\\d+"));
        YYVideoSDK.addMusicForMp4(src, music, 1f, 1f, out("mix3.mp4"), r = new Result());
        assertTrue(ok(r, out("mix3.mp4")).matches("video,320,240,20\naudio,\\d+"));
        // Demuxing to MP3 keeps only the audio, and to MP4 only the 20-frame video.
        YYVideoSDK.demuxer(src, out("d.mp3"), EpEditor.Format.MP3, r = new Result());
        assertTrue(ok(r, out("d.mp3")).matches("audio,\\d+"));
        YYVideoSDK.demuxer(src, out("d.mp4"), EpEditor.Format.MP4, r = new Result());
        assertEquals("video,320,240,20", ok(r, out("d.mp4")));
        // With both flags true, video and audio are reversed. Video false with audio true writes
        // only reversed audio. Both false is one of the guards below.
        YYVideoSDK.reverse(src, out("r.mp4"), true, true, r = new Result());
        assertTrue(ok(r, out("r.mp4")).matches("video,320,240,20\naudio,\\d+"));
        YYVideoSDK.reverse(src, out("r.mp3"), false, true, r = new Result());
        assertTrue(ok(r, out("r.mp3")).matches("audio,\\d+"));
        // Speed 2 on all streams halves the length, so about 1000 ms, give or take 300.
        YYVideoSDK.changePTS(src, out("fast.mp4"), 2f, EpEditor.PTS.ALL, r = new Result());
        assertTrue(ok(r, out("fast.mp4")).matches("video,320,240,\\d+\naudio,\\d+"));
        assertEquals(1000, Jni.VideoUitls.getDuration(out("fast.mp4")), 300);
        YYVideoSDK.changePTS(src, out("slow.mp4"), 0.5f, EpEditor.PTS.VIDEO, r = new Result());
        // matches covers the whole summary, so a video-only speed change leaves no audio stream;
        // the audio-only change at 3 keeps all 20 video frames.
        assertTrue(ok(r, out("slow.mp4")).matches("video,320,240,\\d+"));
        YYVideoSDK.changePTS(src, out("a.mp4"), 3f, EpEditor.PTS.AUDIO, r = new Result());
        assertTrue(ok(r, out("a.mp4")).matches("video,320,240,20\naudio,\\d+"));
        new File(dir, "pics").mkdirs();
        // At 160x120 and rate 2, the 2 s source gives at least four images, numbered from 1.
        YYVideoSDK.video2pic(src, out("pics/%d.jpg"), 160, 120, 2f, r = new Result());
        assertEquals("success", r.end);
        assertTrue(new File(dir, "pics").list().length >= 4);
        assertEquals(160, BitmapFactory.decodeFile(out("pics/1.jpg")).getWidth());
        // Width and height 0 keep the images' 160x120 size.
        YYVideoSDK.pic2video(out("pics/%d.jpg"), out("p.mp4"), 0, 0, 5f, r = new Result());
        assertTrue(ok(r, out("p.mp4")).startsWith("video,160,120"));

        // the guards fail at once, without ffmpeg
        String[] guarded = new String[1];
        OnEditorListener fail = new Result() {
            public void onFailure() {
                guarded[0] = Thread.currentThread().getName();
            }
        };
        YYVideoSDK.reverse(src, out("n.mp4"), false, false, fail);
        assertEquals(Thread.currentThread().getName(), guarded[0]);
        // Rejected inputs: speed 5 (while 0.5, 2 and 3 pass above), width 0, rate 0, width -1, and
        // rate 0 again. r0() gives each call a fresh listener and keeps it in last for the check.
        for (Runnable call : new Runnable[]{
                () -> YYVideoSDK.changePTS(src, out("n.mp4"), 5f, EpEditor.PTS.ALL, r0()),
                () -> YYVideoSDK.video2pic(src, out("n%d.jpg"), 0, 120, 1f, r0()),
                () -> YYVideoSDK.video2pic(src, out("n%d.jpg"), 160, 120, 0f, r0()),
                () -> YYVideoSDK.pic2video(out("pics/%d.jpg"), out("n.mp4"), -1, 0, 5f, r0()),
                () -> YYVideoSDK.pic2video(out("pics/%d.jpg"), out("n.mp4"), 0, 0, 0f, r0())}) {
            call.run();
            assertEquals("failure", last.end);
        }
        // None of the guarded calls wrote n.mp4.
        assertTrue(!new File(dir, "n.mp4").exists());
        YYVideoSDK.demuxer(out("missing.mp4"), out("m.mp3"), EpEditor.Format.MP3, r = new Result());
        assertEquals("failure", r.end);
    }

    /**
     * The listener made by the latest r0() call; only the guard loop reads it.
     */
    private Result last;

    private Result r0() {
        return last = new Result();
    }
}
