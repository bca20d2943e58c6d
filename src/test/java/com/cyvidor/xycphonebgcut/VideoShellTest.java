/*
 * Robolectric tests for the video shell editor, the video border screen, the main-screen entry
 * that opens it, and the flood fill that colours a shell. Activities are built through start(),
 * which records their controllers so tearDown can destroy them after unregistering the Border
 * subscriber from EventBus. Border hears each BorderBean the border stage posts. When one
 * succeeded, it describes the bordered file so that the next stage can read that file's figures.
 * Renders are checked with the host ffmpeg: probe gives stream sizes and frame counts, rgb samples
 * a pixel of the first frame, and near accepts a difference under 40 per channel.
 */
package com.cyvidor.xycphonebgcut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvidor.xycphonebgcut.AD.AppFirstActivity;
import com.cyvidor.xycphonebgcut.Activity.VideoPlayingActivity;
import com.cyvidor.xycphonebgcut.Bean.BorderBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.AddBorderActivity_Video;
import com.cyvidor.xycphonebgcut.DefineBg.DefineBgActivity_Video;
import com.cyvidor.xycphonebgcut.DefineBg.floodfill.FloodFill;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.cyvidor.xycphonebgcut.TestUtil.describeVideo;
import static com.cyvidor.xycphonebgcut.TestUtil.probe;
import static com.cyvidor.xycphonebgcut.TestUtil.run;
import static com.cyvidor.xycphonebgcut.TestUtil.video;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static com.cyvidor.xycphonebgcut.TestUtil.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video shell editor and the video border, on a 2 s 320x240 video made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoShellTest {
    private String src;

    /** Hears the border stage's result, and gives the host's figures for the bordered file. */
    public static class Border {
        /**
         * Every bean in arrival order, whether it succeeded or failed; borderSize reads the last
         * one.
         */
        final List<BorderBean> beans = new ArrayList<>();

        /**
         * The bordered file is described before the bean is added, so any wait on beans sees a
         * file whose figures are already registered.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBorder(BorderBean bean) throws Exception {
            if (bean.isSuccess()) {
                describeVideo(bean.getPath(), "0");
            }
            beans.add(bean);
        }
    }

    private final Border border = new Border();

    @Before
    public void setUp() throws Exception {
        TestUtil.resetFileProvider();
        src = video("in.mp4").getPath();
        // Registered here and unregistered in tearDown, so each test gets its own list of beans.
        EventBus.getDefault().register(border);
    }

    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Builds and sets up the activity and records its controller for tearDown.
     */
    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** As on a device, a closed screen is destroyed and leaves EventBus. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(border);
        controllers.forEach(org.robolectric.android.controller.ActivityController::destroy);
    }

    /**
     * Writes the first frame next to the video as name.png, replacing any earlier one, and returns
     * its red, green and blue at x,y.
     */
    private static int[] rgb(String video, int x, int y) throws Exception {
        String png = video + ".png";
        run("ffmpeg", "-v", "error", "-y", "-i", video, "-frames:v", "1", png);
        int c = BitmapFactory.decodeFile(png).getPixel(x, y);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    /**
     * Each channel must differ by less than 40 from the expected colour, which allows for
     * compression.
     */
    private static boolean near(int[] rgb, int color) {
        return Math.abs(rgb[0] - Color.red(color)) < 40 && Math.abs(rgb[1] - Color.green(color)) < 40
                && Math.abs(rgb[2] - Color.blue(color)) < 40;
    }

    /**
     * Picks the third colour, 0xFFE53935, saves, and checks both the shell image written for
     * ffmpeg and the rendered video.
     */
    @Test
    public void shellEditorFillsTheColourAndSavesTheVideoInTheWindow() throws Exception {
        describeVideo(src, "0");
        DefineBgActivity_Video activity = start(DefineBgActivity_Video.class, new Intent().putExtra("videoPath", src));
        activity.findViewById(R.id.bt_change_color).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // 红色
        activity.findViewById(R.id.bt_save).performClick();
        waitFor(activity::isFinishing);

        // the shell as saved for ffmpeg: red from (10,10) up to the ring, the window left clear
        File[] shells = new File(android.os.Environment.getExternalStorageDirectory(), "xycphonebgcut").listFiles();
        // The first listed file in xycphonebgcut is taken as the saved shell.
        Bitmap shell = BitmapFactory.decodeFile(shells[0].getPath());
        assertEquals(1067, shell.getWidth());
        // Red runs from 10,10 to 1060,790, the ring at 355,400 is 0xFF333333, and the centre
        // 532,400 has alpha 0, so the video can show through.
        assertEquals(0xFFE53935, shell.getPixel(10, 10));
        assertEquals(0xFFE53935, shell.getPixel(1060, 790));
        assertEquals(0xFF333333, shell.getPixel(355, 400));
        assertEquals(0, Color.alpha(shell.getPixel(532, 400)));

        List<HistoryBean> videos = HistoryBeanSqlUtil.getInstance().searchAllByType("video");
        assertEquals(1, videos.size());
        String out = videos.get(0).getPath();
        // The shell image is 1067 wide while the render is 1066x800, with 20 frames and the audio
        // kept.
        assertTrue(probe(out).matches("video,1066,800,20\naudio,\\d+"));
        assertTrue(near(rgb(out, 10, 10), 0xFFE53935));
        assertTrue(near(rgb(out, 355, 400), 0xFF333333));
        assertTrue(!near(rgb(out, 532, 400), 0xFFE53935));   // the video shows in the window
        // Saving opens the player on the new file and inserts that file's path into MediaStore's
        // video table.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out, play.getStringExtra("videoPath"));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream().anyMatch(s ->
                out.equals(s.getContentValues().getAsString(MediaStore.Video.Media.DATA))));
    }

    @Test
    public void aFailedRenderAddsNoRecord() throws Exception {
        File broken = new File(android.os.Environment.getExternalStorageDirectory(), "broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        describeVideo(src, "0");
        DefineBgActivity_Video activity = start(DefineBgActivity_Video.class, new Intent().putExtra("videoPath", src));
        java.nio.file.Files.copy(broken.toPath(), new File(src).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        activity.findViewById(R.id.bt_save).performClick();
        waitFor(() -> border.beans.size() == 1);
        assertTrue(!border.beans.get(0).isSuccess());
        assertEquals(0, HistoryBeanSqlUtil.getInstance().searchAllByType("video").size());
        waitForToast("加壳失败！");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVideoWhoseSizeCannotBeReadEndsBothScreens() throws Exception {
        // the host's retriever is given no figures for src
        AddBorderActivity_Video activity = start(AddBorderActivity_Video.class, new Intent().putExtra("imgPath", src));
        // Without describeVideo, both screens must still finish and close their dialogs, and the
        // editor also toasts the failure.
        activity.findViewById(R.id.bt_start).performClick();
        waitFor(activity::isFinishing);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        DefineBgActivity_Video editor = start(DefineBgActivity_Video.class, new Intent().putExtra("videoPath", src));
        editor.findViewById(R.id.bt_save).performClick();
        waitFor(editor::isFinishing);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        waitForToast("加壳失败！");
    }

    @Test
    public void thePreviewPlaysANewVideoAndGoesWithItsSurface() throws Exception {
        String other = video("other.mp4").getPath();
        for (String path : new String[]{src, other}) {
            // Each path gets a 2000 ms duration and no preparation delay, so the shadow player can
            // load it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        DefineBgActivity_Video activity = start(DefineBgActivity_Video.class, new Intent().putExtra("videoPath", src));
        SurfaceView view = activity.findViewById(R.id.id_surface_view);
        // The surface is driven by hand, by calling the callback the activity added to the fake
        // holder.
        SurfaceHolder.Callback surface = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        surface.surfaceCreated(view.getHolder());
        // mMediaPlayer is read by reflection to watch playback and the data source.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        waitFor(player::isPlaying);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.bt_change_content).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("other.mp4"));
        waitFor(() -> player.isPlaying() && DataSource.toDataSource(other).equals(shadowOf(player).getDataSource()));

        // Destroying the surface must release the player, leaving it in the END state.
        surface.surfaceDestroyed(view.getHolder());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // a video picked while the surface is gone still redraws the ground, and plays on return
        Bitmap ground = ReflectionHelpers.getField(activity, "mBitmapBg");
        activity.findViewById(R.id.bt_change_content).performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("in.mp4"));
        // The ground bitmap is a new object after the pick, even though no surface exists.
        assertTrue(ground != ReflectionHelpers.getField(activity, "mBitmapBg"));
        surface.surfaceCreated(view.getHolder());
        // The next surfaceCreated makes a new player, which plays the picked in.mp4.
        MediaPlayer next = ReflectionHelpers.getField(activity, "mMediaPlayer");
        waitFor(() -> next.isPlaying() && DataSource.toDataSource(src).equals(shadowOf(next).getDataSource()));
    }

    /** Runs the border's first stage and gives the bordered file's size. */
    private String borderSize(String rotation) throws Exception {
        describeVideo(src, rotation);
        AddBorderActivity_Video activity = start(AddBorderActivity_Video.class, new Intent().putExtra("imgPath", src));
        activity.findViewById(R.id.bt_start).performClick();
        waitFor(activity::isFinishing);
        // The finished screen is destroyed at once and taken off the list, so tearDown does not
        // destroy it a second time.
        controllers.remove(controllers.size() - 1).destroy();
        // Only the first probe line, the video stream, is returned.
        return probe(border.beans.get(border.beans.size() - 1).getPath()).split("\n")[0];
    }

    /**
     * For rotation 0: 320+2*324 = 968 and 240+2*16 = 272. For rotation 90 the padding is applied
     * to the reported 320x240: 320+2*243 = 806 and 240+2*21 = 282.
     */
    @Test
    public void videoBorderPadsThenLaysTheBackgroundOver() throws Exception {
        // rotation 0: 320 wide -> background 969x272, the video padded by 324 and 16 on each side
        assertEquals("video,968,272,20", borderSize("0"));
        // Only the first run has finished its record at this point, so the single history row is
        // the rotation-0 render.
        List<HistoryBean> videos = HistoryBeanSqlUtil.getInstance().searchAllByType("video");
        assertEquals(1, videos.size());
        String out = videos.get(0).getPath();
        assertTrue(probe(out).startsWith("video,968,272,20"));
        assertTrue(near(rgb(out, 327, 136), 0xFF3F51B5));   // bg001's border, scaled, on top
        assertTrue(near(rgb(out, 10, 136), Color.RED));      // the padding shows where bg001 is clear

        // rotation 90 keeps the reported sides: 240 -> 727x363, padded by 243 and 21
        assertEquals("video,806,282,20", borderSize("90"));
    }

    @Test
    public void mainScreenEntryBordersAPickedVideo() throws Exception {
        describeVideo(src, "0");
        // setHasShowGuide is set to true and storage is granted before the main screen starts, so
        // the picker can list in.mp4.
        DataUtil.setHasShowGuide(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppFirstActivity main = start(AppFirstActivity.class, null);
        // The entry is found by its label text in the main screen's view tree.
        TestUtil.findText(main.getWindow().getDecorView(), "视频加边框").performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("in.mp4"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddBorderActivity_Video.class.getName(), intent.getComponent().getClassName());
        assertEquals(src, intent.getStringExtra("imgPath"));

        // The intent the main screen started is handed on unchanged to the border screen.
        AddBorderActivity_Video activity = start(AddBorderActivity_Video.class, intent);
        activity.findViewById(R.id.bt_start).performClick();
        waitFor(activity::isFinishing);
        List<HistoryBean> videos = HistoryBeanSqlUtil.getInstance().searchAllByType("video");
        assertEquals(1, videos.size());
        // The history render is framed at 968x272 and keeps the audio stream.
        assertTrue(probe(videos.get(0).getPath()).matches("video,968,272,20\naudio,\\d+"));   // framed, sound kept
    }

    @Test
    public void aFailedBorderToastsAndCloses() throws Exception {
        describeVideo(src, "0");
        AddBorderActivity_Video activity = start(AddBorderActivity_Video.class, new Intent().putExtra("imgPath", src));
        // The source is overwritten after the screen opened, so the border stage fails on a file
        // that is not a video.
        java.nio.file.Files.write(new File(src).toPath(), "not a video".getBytes());
        activity.findViewById(R.id.bt_start).performClick();
        waitForToast("加壳失败！");
        assertTrue(activity.isFinishing());
        assertEquals(0, HistoryBeanSqlUtil.getInstance().searchAllByType("video").size());
    }

    @Test
    public void floodFillStopsAtTheEdgeOfTheSeedColour() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int i = 5; i <= 14; i++) {
            bitmap.setPixel(i, 5, Color.BLACK);
            bitmap.setPixel(i, 14, Color.BLACK);
            bitmap.setPixel(5, i, Color.BLACK);
            bitmap.setPixel(14, i, Color.BLACK);
        }
        bitmap.setPixel(14, 14, Color.TRANSPARENT);   // a corner gap touches the outside only diagonally
        // The fill is given the bitmap's 20x20 size before start.
        FloodFill fill = new FloodFill("FloodFill", null);
        fill.changePaintColor(Color.RED);
        fill.setBitmapConfiguration(20, 20);
        // Seeded at 0,0, red covers the outside and the 14,14 gap, but not 13,13 inside the ring.
        // That pixel touches the gap only diagonally, so the fill spreads to the four side
        // neighbours only.
        fill.start(bitmap, new PointF(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(19, 19));
        assertEquals(Color.RED, bitmap.getPixel(14, 14));
        assertEquals(Color.BLACK, bitmap.getPixel(5, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(13, 13));

        fill.changePaintColor(Color.GREEN);
        fill.start(bitmap, new PointF(5, 5));   // only the ring has the seed's colour
        // The ring turns green, while the red outside and the clear inside are left as they were.
        assertEquals(Color.GREEN, bitmap.getPixel(5, 10));
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 10));
    }
}
