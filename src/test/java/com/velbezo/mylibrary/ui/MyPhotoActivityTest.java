/*
 * Checks the album feature end to end through the example Host. Each test calls
 * YSModule.openMyPhoto with an accid and then inspects the last activity the host started. The
 * first test checks the reply, the stored user id and the toolbar title. The second test seeds
 * photo and video files with chosen modification times and then walks through listing, selecting,
 * deleting and opening a photo in PhotoShowActivity. After each click it idles the main looper so
 * that posted UI updates land before the assertions read them.
 */
package com.velbezo.mylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.module.bean.LocalPhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalVideoBean;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.ymlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** openMyPhoto through the example host, and the album screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

    @Test
    public void openMyPhotoSavesUserAndOpensAlbum() throws Exception {
        Host h = Host.start();
        // The first reply echoes the accid under the key "code"; settle runs before the stored
        // preference and the started activity are read, so the call's follow-up work has finished.
        List<Object> replies = h.call("YSModule", "openMyPhoto", "{'accid':'u1001'}");
        h.settle();
        assertEquals("u1001", ((JSONObject) replies.get(0)).getString("code"));
        assertEquals("u1001", PrefUtils.read("sp_user", "userid", ""));
        // The album is the most recently started activity, so it is taken from the end of
        // h.started.
        MyPhotoActivity album = (MyPhotoActivity) h.started.get(h.started.size() - 1);
        assertEquals("我的相册", ((TextView) album.findViewById(R.id.tvToolBarTitle)).getText().toString());
    }

    /**
     * Creates an empty file, making parent folders as needed, and stamps its modification time,
     * which decides grid order. Return values of mkdirs and createNewFile are ignored, so an
     * existing file is reused and only its time is reset.
     */
    private static File file(String path, long time) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(time);
        return f;
    }

    private static String text(MyPhotoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void albumListsSelectsDeletesAndOpensTheUsersFiles() throws Exception {
        Host h = Host.start();
        // Files go in a subfolder named after the accid, so the album opened for u1001 finds them;
        // the video sits in the video folder but shows in the same grid.
        String photos = FileUtils.getExternalPath() + Constants.photoDir + "u1001/";
        File a = file(photos + "1.jpg", 1000000);
        File b = file(photos + "2.jpg", 2000000);
        File c = file(FileUtils.getExternalPath() + Constants.videoDir + "u1001/3.mp4", 3000000);
        h.call("YSModule", "openMyPhoto", "{'accid':'u1001'}");
        MyPhotoActivity album = (MyPhotoActivity) h.started.get(h.started.size() - 1);
        GridView grid = album.findViewById(R.id.local_photo);
        // The grid is sorted newest first by modification time: 3.mp4 at 3000000, then 2.jpg at
        // 2000000, then 1.jpg at 1000000.
        assertEquals(c.getPath(), ((LocalVideoBean) grid.getItemAtPosition(0)).getPath());
        assertEquals(b.getPath(), ((LocalPhotoBean) grid.getItemAtPosition(1)).getPath());
        assertEquals(a.getPath(), ((LocalPhotoBean) grid.getItemAtPosition(2)).getPath());

        // tv_select switches the grid into selection mode, so the item clicks below select items
        // instead of opening them.
        album.findViewById(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 0 and 1 select the video and 2.jpg, so the counter reads 2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共选择2张图片", text(album, R.id.tv_text));
        // Delete removes both selected files from disk, leaves one grid item and resets the
        // counter to 0.
        album.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists() || c.exists());
        assertEquals(1, grid.getCount());
        assertEquals("共选择0张图片", text(album, R.id.tv_text));

        // A second tap on tv_select leaves selection mode; the tap itself starts nothing, and the
        // next item click opens the viewer.
        album.findViewById(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(album).getNextStartedActivity());
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        // The bean passed in the intent equals one built from the file's modification time and
        // path, and the list extra holds just the one remaining photo.
        assertEquals(new LocalPhotoBean(1000000, a.getPath()), show.getSerializableExtra(PhotoShowActivity.PHOTO_BEAN));
        assertEquals(1, ((List<?>) show.getSerializableExtra(PhotoShowActivity.PHOTO_BEANS)).size());
        album.findViewById(R.id.tv_toolbar_back).performClick();
        assertTrue(album.isFinishing());
    }
}
