/*
 * Robolectric tests that drive the phone-shell upload form from end to end. Each test grants
 * storage permission and writes PNGs under DCIM with TestUtil.png. It then builds the upload
 * activity, picks files by their listed name from the latest AlertDialog, taps the title bar's
 * upload control and waits for the toast that marks each outcome. After a successful upload, the
 * record is fetched over HTTP from ADSDK.HOST by this device's id, so the asserted JSON fields
 * show what the form sent. The last test swaps the HTTP singleton's inner client to force a
 * failure, and puts it back afterwards.
 */
package com.cyvidor.xycphonebgcut;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.Activity.KyWebViewActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.PhoneBgFileUploadActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.ShareSelfActivity;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static com.cyvidor.xycphonebgcut.TestUtil.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploads to the stand-in server, then reads back what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * One client serves every read-back, and get() calls it synchronously, so each response is
     * complete before the assertions that use it run.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Runs a blocking GET and returns the whole body. The status code is not checked, so a bad
     * response shows up later as a failed JSON parse or decode rather than here.
     */
    private byte[] get(String url) throws Exception {
        return client.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /**
     * The index comes from the dialog's own item list, so a name that is not listed gives -1 and
     * the intended file is not picked.
     */
    private static void pick(String name) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf(name));
    }

    /**
     * The upload control is the third child (index 2) of the title bar layout, so reordering that
     * layout breaks every test that uploads.
     */
    private static void upload(PhoneBgFileUploadActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
    }

    /**
     * Takes the form through its checks in order: the terms link, the brand grid, no file, an
     * unreadable file, a good file, an empty description and an over-limit score. Only then does
     * one upload go through, and it is read back.
     */
    @Test
    public void theFormChecksItsFieldsThenSendsThemAll() throws Exception {
        // The picker and the derived cover both need external storage, so permission is granted
        // before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 200x100 blue PNG whose base name, honor_x10, later fills the model line and names the
        // derived cover.
        File shell = png("DCIM/honor_x10.png", 200, 100, Color.BLUE);
        PhoneBgFileUploadActivity activity = Robolectric.buildActivity(PhoneBgFileUploadActivity.class).setup().get();

        // Tapping the tip row must start the web screen with the terms page under ADSDK.HOST and
        // its title.
        activity.findViewById(R.id.id_tip_layout).performClick();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(KyWebViewActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("《共享须知》", tip.getStringExtra("title"));
        assertEquals(ADSDK.HOST + "/know.html", tip.getStringExtra("url"));

        // every brand but Hot, the first marked; a tap moves the mark
        GridView types = activity.findViewById(R.id.id_gridview);
        // The grid fills asynchronously, so the test waits for all seven cells before reading any
        // of them.
        waitFor(() -> types.getChildCount() == 7);
        assertEquals("华为", ((TextView) types.getChildAt(0).findViewById(R.id.id_name)).getText().toString());
        // chose_border is the selected cell's background and whitebg5dp the unselected one.
        assertEquals(R.drawable.chose_border, shadowOf(types.getChildAt(0).getBackground()).getCreatedFromResId());
        // Selecting the third cell is what makes the upload below send file_type samsum.
        types.getChildAt(2).performClick();
        waitFor(() -> shadowOf(types.getChildAt(2).getBackground()).getCreatedFromResId() == R.drawable.chose_border);
        assertEquals(R.drawable.whitebg5dp, shadowOf(types.getChildAt(0).getBackground()).getCreatedFromResId());

        EditText detail = activity.findViewById(R.id.id_edit_detail);
        detail.setText("荣耀 X10 外壳");
        // Uploading before any file is picked stops at the file check, even though a description
        // is filled in.
        upload(activity);
        waitForToast("请先选择文件！");
        // Overwrites the 1x1 PNG with the single byte x, so the file is still listed but cannot be
        // decoded.
        java.nio.file.Files.write(png("DCIM/bad.png", 1, 1, 0).toPath(), "x".getBytes());
        activity.findViewById(R.id.bt_add_file).performClick();
        pick("bad.png");
        waitForToast("图片读取失败");

        activity.findViewById(R.id.bt_add_file).performClick();
        pick("honor_x10.png");
        // A readable pick replaces the typed description with the model taken from the file name
        // minus its extension.
        assertEquals("手机型号：honor_x10", detail.getText().toString());
        assertEquals("honor_x10.png", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(shell.getPath(), ((TextView) activity.findViewById(R.id.tv_path)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_file_layout).getVisibility());
        // The cover is derived at pick time; its width of 20 comes from the 200-pixel-wide source.
        File cover = new File(android.os.Environment.getExternalStorageDirectory(), "xycphonebgcut/honor_x10_10.png");
        assertEquals(20, BitmapFactory.decodeFile(cover.getPath()).getWidth());

        EditText fen = activity.findViewById(R.id.id_edit_fen);
        // The description check runs before the score check, so the description is cleared to
        // reach it.
        detail.setText("");
        upload(activity);
        waitForToast("描述不能为空！");
        detail.setText("荣耀 X10 外壳");
        // 201 is one over the limit; the next test shows that 200 itself is accepted.
        fen.setText("201");
        upload(activity);
        waitForToast("积分不能超过200分！");
        // A non-numeric score passes the check and is sent as 0. The password is trimmed and
        // Base64-encoded, so " abc123 " becomes abc123 and then YWJjMTIz.
        fen.setText("abc");
        ((EditText) activity.findViewById(R.id.id_edit_password)).setText(" abc123 ");
        upload(activity);
        waitForToast("上传成功,请等待审核！");
        // A successful upload closes the form.
        assertTrue(activity.isFinishing());

        // Records are looked up by this device's id, and exactly one is expected.
        String devId = DataUtil.getDevID(RuntimeEnvironment.getApplication());
        JsonArray mine = JsonParser.parseString(new String(get(ADSDK.HOST + "/xypro/file/searchByDev?dev_id=" + devId), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, mine.size());
        JsonObject sent = mine.get(0).getAsJsonObject();
        assertEquals("荣耀 X10 外壳", sent.get("file_detail").getAsString());
        assertEquals("samsum", sent.get("file_type").getAsString());
        assertEquals("YWJjMTIz", sent.get("file_password").getAsString());
        assertEquals(0, sent.get("file_fen").getAsInt());
        assertEquals("honor_x10.png", sent.get("file_name").getAsString());
        // The stored file must match the picked PNG's length, and the stored cover must decode to
        // the derived 20-pixel width.
        assertEquals(shell.length(), get(sent.get("file_url").getAsString()).length);
        byte[] coverSent = get(sent.get("file_img").getAsString());
        assertEquals(20, BitmapFactory.decodeByteArray(coverSent, 0, coverSent.length).getWidth());

        // its brand's tab and my uploads list it at once
        com.cyvidor.xycphonebgcut.ShareAuto.PhoneBgListActivity market =
                Robolectric.buildActivity(com.cyvidor.xycphonebgcut.ShareAuto.PhoneBgListActivity.class).setup().get();
        // The market page is read at once, without waiting, while my uploads waits below for its
        // single row to appear.
        assertTrue(MarketTest.shown(MarketTest.page(market.findViewById(R.id.id_viewpager), 3)).contains("荣耀 X10 外壳|下载：0"));
        ShareSelfActivity self = Robolectric.buildActivity(ShareSelfActivity.class).setup().get();
        waitFor(() -> MarketTest.shown(self.getWindow().getDecorView()).size() == 1);
        assertEquals("荣耀 X10 外壳|类型：三星  下载：0", MarketTest.shown(self.getWindow().getDecorView()).get(0));
    }

    /**
     * A hand-picked 30-pixel red cover must be sent instead of a derived one. The grid is left
     * alone, so the first brand's type huawei goes out, and a score of exactly 200 is accepted.
     */
    @Test
    public void aPickedCoverReplacesTheDerivedOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        png("DCIM/mi_13.png", 200, 100, Color.BLUE);
        png("DCIM/cover.png", 30, 30, Color.RED);
        PhoneBgFileUploadActivity activity = Robolectric.buildActivity(PhoneBgFileUploadActivity.class).setup().get();
        activity.findViewById(R.id.bt_add_file).performClick();
        pick("mi_13.png");
        activity.findViewById(R.id.bt_add_img).performClick();
        pick("cover.png");
        ((EditText) activity.findViewById(R.id.id_edit_fen)).setText("200");
        upload(activity);
        waitForToast("上传成功,请等待审核！");

        String devId = DataUtil.getDevID(RuntimeEnvironment.getApplication());
        JsonObject sent = JsonParser.parseString(new String(get(ADSDK.HOST + "/xypro/file/searchByDev?dev_id=" + devId), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(200, sent.get("file_fen").getAsInt());
        // With no password typed, file_password is the empty string rather than an encoded value.
        assertEquals("", sent.get("file_password").getAsString());
        assertEquals("huawei", sent.get("file_type").getAsString());
        byte[] coverSent = get(sent.get("file_img").getAsString());
        assertEquals(30, BitmapFactory.decodeByteArray(coverSent, 0, coverSent.length).getWidth());
        // No description was typed, yet it is not empty, because picking the file filled it in.
        assertFalse(sent.get("file_detail").getAsString().isEmpty());
    }

    /**
     * A resolver that fails every lookup makes the upload fail before any request is sent, and the
     * form must stay open with its fields intact.
     */
    @Test
    public void aServerThatDoesNotAnswerKeepsTheForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        png("DCIM/vivo_x9.png", 200, 100, Color.BLUE);
        PhoneBgFileUploadActivity activity = Robolectric.buildActivity(PhoneBgFileUploadActivity.class).setup().get();
        activity.findViewById(R.id.bt_add_file).performClick();
        pick("vivo_x9.png");
        // HttpUtilXYPro keeps its OkHttpClient in the private field mClient. The original is saved
        // here so the finally block can put it back for later tests.
        Object http = com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro.getInstance();
        Object client = org.robolectric.util.ReflectionHelpers.getField(http, "mClient");
        // The replacement's DNS throws UnknownHostException for any host, so the call fails at
        // once.
        org.robolectric.util.ReflectionHelpers.setField(http, "mClient", new OkHttpClient.Builder().dns(host -> {
            throw new java.net.UnknownHostException(host);
        }).build());
        try {
            upload(activity);
            waitForToast("上传失败！");
        } finally {
            org.robolectric.util.ReflectionHelpers.setField(http, "mClient", client);
        }
        // After a failure the activity is not finishing, and the description filled from the file
        // name is kept.
        assertFalse(activity.isFinishing());
        assertEquals("手机型号：vivo_x9", ((EditText) activity.findViewById(R.id.id_edit_detail)).getText().toString());
    }
}
