/*
 * Tests the album screens with files and rows laid down by save the way snapshots and recordings
 * are stored: the photo and video lists grouped by date, the picture viewer, the player with
 * playback, share and delete, selection and delete in the list, and an album table made by
 * database version 1. cell finds thumbnails by walking the view tree with views and climbing to
 * the clickable ancestor, so taps land where a user's would. Grouping is checked through the
 * fragment's albumDates, read by reflection, rather than through the layout.
 */
package com.weldarix.xinsiji.modules.my.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.fivesmart.audio.HWMediaMuxer;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.db.HWDBHelper;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.modules.my.album.frament.HWMyAlbumFragment;
import com.weldarix.xinsiji.utils.HWFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Album: snapshots and recordings grouped by date; view, zoom, play, share, select and delete. */
@RunWith(RobolectricTestRunner.class)
public class HWMyAlbumActivityTest {

    /**
     * The app keeps its folders in constants made at its first start in this JVM; a phone's
     * external storage stays where it was, so the FileProvider roots must lie there too.
     */
    @Before
    public void samePhoneStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(HWConstant.PIC_FILE).getParentFile().toPath());
    }

    /**
     * Each test logs in before saving, and the rows are queried back by this account.
     */
    static final String ACC = "al@example.com";

    /** Saves a file and its album row the way live view and playback do. */
    static String save(int type, String dir, String name, String dateTime) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Type 0 gets a 64x48 JPEG; for any other type the stream only creates an empty file,
            // which the muxer below writes for type 1.
            if (type == 0) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        if (type == 1) {
            // a 640x360 clip of 13 s, written by the app's muxer as a recording is
            HWMediaMuxer muxer = new HWMediaMuxer();
            muxer.setRecordPath(f.getPath());
            muxer.Open(640, 360, new byte[]{0, 0, 0, 1, 0x67}, new byte[]{0, 0, 0, 1, 0x68}, -1, -1, false);
            muxer.SetVideoIdr(true);
            // Frames 0 to 195 at 15 per second give timestamps from 0 to 13 s, and every 15th
            // frame, one per second, is flagged as a key frame; frame 30, for example, gets
            // 2000000 µs and the key flag.
            for (int frame = 0; frame <= 13 * 15; frame++) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(0, 64, frame * 1000000L / 15, frame % 15 == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.onVideoTrack(ByteBuffer.wrap(new byte[64]), info);
            }
            muxer.Close();
        }
        // The row stores 13 s as the length of a video and 0 for a photo; the path is returned for
        // later exists checks.
        HWFileUtil.saveAlbumFileInfoToDB(type, f.getPath(), type == 1 ? 13 : 0, dateTime);
        return f.getPath();
    }

    /**
     * Collects depth first, in tree order, every view under v with the given id; that order
     * decides what n means in cell.
     */
    static void views(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The n-th thumbnail cell on screen (the cell, which takes the taps). */
    static View cell(Activity a, int n) {
        // Thumbnails are found by image id, then the walk climbs to the first ancestor with a
        // click listener.
        List<View> thumbs = new ArrayList<>();
        views(a.getWindow().getDecorView(), R.id.image_thum, thumbs);
        // Throws if fewer than n+1 thumbnails are in the tree.
        View v = thumbs.get(n);
        // With no clickable ancestor the climb reaches the decor view, whose parent is not a View,
        // and the cast throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the album from the home screen's Me tab. */
    static Activity openAlbum(Activity home) throws Exception {
        home.findViewById(R.id.index_my_rbtn).performClick();
        // idle(0) lets the Me fragment attach before its album row is tapped; the album is then
        // the next started activity.
        AppHost.idle(0);
        home.findViewById(R.id.my_fragment_my_album).performClick();
        return AppHost.next();
    }

    @Test
    public void albumViewPlayShareDelete() throws Exception {
        Activity home = AppHost.loginToHome(ACC, "abc12345");
        String pics = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        // Three photos on two days and one video on the later day: two photo groups are expected,
        // the later day first with c alone, then the earlier day with a and b.
        String a = save(0, pics, "a.jpg", "2026-12-15 09:00:00");
        String b = save(0, pics, "b.jpg", "2026-12-15 10:00:00");
        String c = save(0, pics, "c.jpg", "2026-12-16 08:00:00");
        String v = save(1, HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH, "v.mp4", "2026-12-16 08:30:00");

        Activity album = openAlbum(home);
        assertSame(HWMyAlbumActivity.class, album.getClass());
        AppHost.idle(100);
        HWMyAlbumFragment photos = ReflectionHelpers.getField(album, "mHWMyAlbumFragment");
        assertEquals(2, photos.albumDates.size());
        assertEquals("2026-12-16", photos.albumDates.get(0).getDate());
        assertEquals(1, photos.albumDates.get(0).getAlbumItems().size());
        assertEquals(2, photos.albumDates.get(1).getAlbumItems().size());
        // The time of b must be shown as text in the list.
        assertTrue(AppHost.texts(album.getWindow().getDecorView()).toString(), AppHost.texts(album.getWindow().getDecorView()).contains("10:00:00"));

        // View a photo.
        cell(album, 1).performClick();
        Activity show = AppHost.next();
        assertSame(HWMyAlbumShowPicActivity.class, show.getClass());
        AppHost.idle(100);
        List<View> photoViews = new ArrayList<>();
        views(show.getWindow().getDecorView(), R.id.hw_image_detail_image, photoViews);
        assertTrue(!photoViews.isEmpty());
        show.finish();

        // Play the video and share it.
        album.findViewById(R.id.video_btn).performClick();
        AppHost.idle(100);
        cell(album, 3).performClick();
        Activity player = AppHost.next();
        assertSame(KtPlayVideoActivity.class, player.getClass());
        AppHost.idle(100);
        List<View> textures = new ArrayList<>();
        views(player.getWindow().getDecorView(), R.id.play_video_texture_view, textures);
        TextureView texture = (TextureView) textures.get(0);
        // Robolectric creates no surface, so the test calls the listener itself with the clip's
        // size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // the picture keeps the clip's shape, and the time runs through its 13 s
        assertEquals(texture.getLayoutParams().width * 360 / 640, texture.getLayoutParams().height);
        player.findViewById(R.id.play_video_play_img).performClick();
        TextView time = player.findViewById(R.id.play_video_play_time);
        // After 4 s of app time the clock must show a whole second from 01 to 12.
        AppHost.idle(4000);
        AppHost.waitFor("time in the clip", () -> time.getText().toString().matches("00:(0[1-9]|1[0-2])"));
        // The player is read from the field mMediaPlayer of the texture view's parent, and its
        // shadow must report that it is playing.
        assertTrue(ShadowMediaPlayer.class.cast(shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(
                textures.get(0).getParent(), "mMediaPlayer"))).isReallyPlaying());
        // Ten more seconds run past the clip's end, and the clock stops at its length of 13 s.
        AppHost.idle(10000);
        assertEquals("00:13", time.getText().toString());
        player.findViewById(R.id.play_video_share_img).performClick();
        // Share starts a chooser, whose EXTRA_INTENT holds the send intent itself.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        player.finish();

        // Select both photos of the 15th and delete them.
        album.findViewById(R.id.pic_btn).performClick();
        AppHost.idle(100);
        // In edit mode taps select instead of opening; cells 1 and 2 are the earlier day's two
        // photos.
        album.findViewById(R.id.edit).performClick();
        AppHost.idle(100);
        cell(album, 1).performClick();
        cell(album, 2).performClick();
        AppHost.idle(100);
        album.findViewById(R.id.del_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // In this delete dialog the negative button is the one that deletes.
        d.findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        AppHost.idle(100);
        assertFalse(new File(a).exists());
        assertFalse(new File(b).exists());
        assertTrue(new File(c).exists());
        // Only c's row is left for this account among the photos.
        assertEquals(1, new HWAlbumDao(album).queryAlbumIList(0, ACC).size());
        assertEquals(1, photos.albumDates.size());
    }

    /** Deleting a video in the player shows the next one, and Delete there removes that one. */
    @Test
    public void playerDeletesTheVideoShown() throws Exception {
        Activity home = AppHost.loginToHome(ACC, "abc12345");
        String videos = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;
        // Saved oldest first and listed newest first, so cell 0 is the 10:30 video pa.
        String c = save(1, videos, "pc.mp4", "2026-12-16 08:30:00");
        String b = save(1, videos, "pb.mp4", "2026-12-16 09:30:00");
        String a = save(1, videos, "pa.mp4", "2026-12-16 10:30:00");
        Activity album = openAlbum(home);
        AppHost.idle(100);
        album.findViewById(R.id.video_btn).performClick();
        AppHost.idle(100);
        cell(album, 0).performClick();
        Activity player = AppHost.next();
        assertSame(KtPlayVideoActivity.class, player.getClass());
        AppHost.idle(100);
        TextView title = player.findViewById(R.id.title);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("10:30:00"));
        player.findViewById(R.id.del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        // After a delete the player moves on to the next video in list order, here the one at
        // 09:30.
        AppHost.waitFor("the next video", () -> title.getText().toString().endsWith("09:30:00"));
        assertFalse(new File(a).exists());
        // Delete the video now on screen.
        player.findViewById(R.id.del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        // The second delete must remove the video now shown, pb, not the one first opened.
        assertFalse("the 09:30 video shown is deleted", new File(b).exists());
        assertTrue("the 08:30 video not shown is kept", new File(c).exists());
        AppHost.waitFor("the last video", () -> title.getText().toString().endsWith("08:30:00"));
    }

    /** Runs of one date make one group, newest first, also when the run ends the list. */
    @Test
    public void groupsFollowTheDates() throws Exception {
        Activity home = AppHost.loginToHome(ACC, "abc12345");
        String pics = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        save(0, pics, "d1.jpg", "2026-12-14 09:00:00");
        save(0, pics, "d2.jpg", "2026-12-14 09:30:00");
        save(0, pics, "e1.jpg", "2026-12-15 07:00:00");
        save(0, pics, "e2.jpg", "2026-12-15 07:10:00");
        save(0, pics, "e3.jpg", "2026-12-15 07:20:00");
        // d1's file is removed after its row was saved, so that row points at a missing file.
        new File(pics, "d1.jpg").delete();
        Activity album = openAlbum(home);
        AppHost.idle(100);
        HWMyAlbumFragment photos = ReflectionHelpers.getField(album, "mHWMyAlbumFragment");
        // The later day comes first, and within it the newest photo.
        assertEquals(2, photos.albumDates.size());
        assertEquals(3, photos.albumDates.get(0).getAlbumItems().size());
        assertEquals("07:20:00", photos.albumDates.get(0).getAlbumItems().get(0).getTime());
        // The photo whose file is gone is dropped, and so is its row.
        assertEquals(1, photos.albumDates.get(1).getAlbumItems().size());
        // Five rows were saved and four remain.
        assertEquals(4, new HWAlbumDao(album).queryAlbumIList(0, ACC).size());
    }

    /** After an update from version 1, whose album table lacks bad and file_name, old and new photos show. */
    @Test
    public void albumKeptFromVersionOneDatabase() throws Exception {
        // The old photo's file is written first, so its hand-made row points at a real picture.
        String pics = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        File old = new File(pics, "v1.jpg");
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        File dbFile = AppHost.app().getDatabasePath(HWDBHelper.databaseName);
        dbFile.getParentFile().mkdirs();
        // Builds the version-1 file by hand before the app opens it: the old create statement, one
        // row for ACC, and user_version 1.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        v1.execSQL(HWAlbumItem.CREATE_TABLE_SQL_1_0_0);
        v1.execSQL("insert into hw_album(time,date,path,is_select,is_show,timeLeng,userId,type)"
                + " values('06:06:06','2026-12-01',?,0,0,'00:00',?,0)", new Object[]{old.getPath(), ACC});
        v1.setVersion(1);
        v1.close();

        // Logging in opens the database, which the app now finds at version 1.
        Activity home = AppHost.loginToHome(ACC, "abc12345");
        save(0, pics, "v2.jpg", "2026-12-16 07:07:07");
        Activity album = openAlbum(home);
        assertSame(HWMyAlbumActivity.class, album.getClass());
        View photos = ((HWMyAlbumFragment) ReflectionHelpers.getField(album, "mHWMyAlbumFragment")).getView();
        // Waits for either the list or the empty picture, so the checks below fail on content
        // rather than on timing.
        AppHost.waitFor("the photo list or its empty picture", () -> photos.findViewById(R.id.recyclerview_list).isShown()
                || photos.findViewById(R.id.my_album_activity_null_pic).isShown());
        List<String> texts = AppHost.texts(album.getWindow().getDecorView());
        assertTrue("new photo listed: " + texts, texts.contains("07:07:07"));
        assertTrue("old photo listed: " + texts, texts.contains("06:06:06"));
    }
}
