package com.velbezo.mylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.eventbus.ActionType;
import com.velbezo.mylibrary.ui.eventbus.Event;
import com.velbezo.mylibrary.ui.eventbus.EventAdapter;
import com.velbezo.mylibrary.ui.eventbus.EventCallBack;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.ymlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J30 openMyPhoto through the example host, and J40 the album screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

    @Test
    public void openMyPhotoSavesUserAndOpensAlbum() throws Exception {
        Host h = Host.start();
        List<Object> replies = h.call("YSModule", "openMyPhoto", "{'accid':'u1001'}");
        h.settle();
        assertEquals("u1001", ((JSONObject) replies.get(0)).getString("code"));
        assertEquals("u1001", PrefUtils.read("sp_user", "userid", ""));
        MyPhotoActivity album = (MyPhotoActivity) h.started.get(h.started.size() - 1);
        assertEquals("我的相册", ((TextView) album.findViewById(R.id.tvToolBarTitle)).getText().toString());
    }

    @Test
    public void selectModeDeleteCountAndBack() {
        final List<String> posted = new ArrayList<>();
        EventCallBack listener = new EventCallBack() {
            @Override
            public void onEvent(Event event) {
                posted.add(event.getAction());
            }
        };
        EventAdapter.get().register(listener);
        MyPhotoActivity a = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        TextView select = a.findViewById(R.id.tv_select);
        View deleteBar = a.findViewById(R.id.rl_delete);
        assertEquals(View.GONE, deleteBar.getVisibility());

        select.performClick();
        assertEquals("取消", select.getText().toString());
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        a.findViewById(R.id.iv_delete).performClick();
        select.performClick();
        assertEquals("选择", select.getText().toString());
        assertEquals(View.GONE, deleteBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ActionType.Photo.LOCAL_DELETE_MODE_TO, ActionType.Photo.LOCAL_DELETE_SELECT,
                ActionType.Photo.LOCAL_DELETE_MODE_CANCEL), posted);
        EventAdapter.get().unregister(listener);

        Event count = new Event(ActionType.Photo.LOCAL_SELECT_NUM);
        count.put("delNum", 3);
        a.onEvent(count);
        assertEquals("共选择3张图片", ((TextView) a.findViewById(R.id.tv_text)).getText().toString());

        a.findViewById(R.id.tv_toolbar_back).performClick();
        assertTrue(a.isFinishing());
    }
}
