/*
 * Tests the photo viewer PhotoShowActivity, which is started with the chosen LocalPhotoBean and
 * the full list as intent extras. Helpers create real empty files in a per-test temporary folder,
 * start the activity through Robolectric and run the delete-and-confirm dialog flow. Assertions
 * read the ViewPager's page count and current item, the title view, the disk, the latest toast and
 * the events posted on the EventAdapter bus. A separate test drives ImageUtils directly with a
 * missing file and checks which drawable it falls back to.
 */
package com.velbezo.mylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbezo.mylibrary.ui.eventbus.ActionType;
import com.velbezo.mylibrary.ui.eventbus.Event;
import com.velbezo.mylibrary.ui.eventbus.EventAdapter;
import com.velbezo.mylibrary.ui.eventbus.EventCallBack;
import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.LocalPhotoBean;
import com.velbezo.ymlibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The photo viewer: pages, title, delete; and the delete and image-loading rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {
    /**
     * JUnit gives each test a fresh folder and removes it afterwards, so files deleted or kept in
     * one test never affect another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Bean times are 0, 1000 and 2000 ms by index; the files stay empty because only their paths
     * and existence matter.
     */
    private ArrayList<LocalPhotoBean> photos(String... names) throws Exception {
        ArrayList<LocalPhotoBean> beans = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir.getRoot(), names[i]);
            f.createNewFile();
            beans.add(new LocalPhotoBean(1000L * i, f.getPath()));
        }
        return beans;
    }

    /**
     * setup takes the activity through create, start and resume, so the pager and its adapter
     * exist by the time it returns.
     */
    private PhotoShowActivity open(ArrayList<LocalPhotoBean> beans, int shown) {
        Intent intent = new Intent().putExtra(PhotoShowActivity.PHOTO_BEAN, beans.get(shown))
                .putExtra(PhotoShowActivity.PHOTO_BEANS, beans);
        return Robolectric.buildActivity(PhotoShowActivity.class, intent).setup().get();
    }

    private static String title(PhotoShowActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private static ViewPager pager(PhotoShowActivity a) {
        return a.findViewById(R.id.viewpager);
    }

    /** Taps delete and the dialog's 确定. */
    private static void delete(PhotoShowActivity a) {
        // The confirm button is found in the latest custom dialog; idling afterwards runs the
        // posted delete work (toast, page update) before the caller asserts.
        a.findViewById(R.id.btn_local_del).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_custom_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsPagesAndDeletesFilesUntilClosed() throws Exception {
        // Records the action of every event posted on the bus while the viewer runs.
        final List<String> posted = new ArrayList<>();
        EventCallBack listener = new EventCallBack() {
            @Override
            public void onEvent(Event event) {
                posted.add(event.getAction());
            }
        };
        // The bus is a shared singleton, so the listener is registered before the viewer opens and
        // unregistered at the end, keeping its events out of other tests.
        EventAdapter.get().register(listener);
        ArrayList<LocalPhotoBean> beans = photos("a.jpg", "b.jpg", "c.jpg");
        PhotoShowActivity a = open(beans, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_local_buttons).getVisibility());
        assertEquals(3, pager(a).getAdapter().getCount());
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("b.jpg", title(a));
        pager(a).setCurrentItem(0);
        assertEquals("a.jpg", title(a));

        File first = new File(beans.get(0).getPath());
        // Deleting page 0 of a, b, c leaves b and c, and page 0 now shows b.jpg.
        delete(a);
        assertFalse(first.exists());
        assertEquals(2, pager(a).getAdapter().getCount());
        assertEquals("b.jpg", title(a));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The second delete leaves one page and keeps the screen open; the third removes the last
        // page and finishes it. Each successful delete posts one LOCAL_DELETE event, three in all.
        delete(a);
        assertFalse(a.isFinishing());
        delete(a);
        assertTrue(a.isFinishing());
        assertEquals(Collections.nCopies(3, ActionType.Photo.LOCAL_DELETE), posted);
        EventAdapter.get().unregister(listener);

        // Started without extras, the viewer still comes up but gives its pager no adapter.
        PhotoShowActivity empty = Robolectric.buildActivity(PhotoShowActivity.class).setup().get();
        assertNull(pager(empty).getAdapter());
    }

    @Test
    public void failedImageLoadShowsTheErrorImage() throws Exception {
        // The path never exists, so loading fails; the loop sleeps and idles up to 50 times (about
        // 5 s) until a background is set, then expects the last drawable argument rather than the
        // other one.
        ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        String gone = new File(dir.getRoot(), "gone.jpg").getPath();
        ImageUtils.get().loadImage(iv.getContext(), gone, iv, R.drawable.stop, R.drawable.offline);
        for (int i = 0; i < 50 && iv.getBackground() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.offline, shadowOf(iv.getBackground()).getCreatedFromResId());
    }

    @Test
    public void deletingLastPageStepsBackAndFailedDeleteKeepsList() throws Exception {
        ArrayList<LocalPhotoBean> beans = photos("1.jpg", "2.jpg", "3.jpg");
        // Opening at the last index (2) and deleting it steps the pager back to index 1, which
        // shows 2.jpg.
        PhotoShowActivity a = open(beans, 2);
        assertEquals("3.jpg", title(a));
        delete(a);
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("2.jpg", title(a));

        // Removing 2.jpg behind the viewer's back makes the next delete fail: a failure toast,
        // both pages kept, the same current item and the screen left open.
        new File(dir.getRoot(), "2.jpg").delete();
        delete(a);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager(a).getAdapter().getCount());
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("2.jpg", title(a));
        assertFalse(a.isFinishing());
    }
}
