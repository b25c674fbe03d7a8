package com.velbezo.mylibrary.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.module.bean.LocalPhotoBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.*;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScratchTmp {
    @Test
    public void run() throws Exception {
        Host h = Host.start();
        h.out = System.out;
        h.call("YSModule", "openMyPhoto", "{'accid':'u1001'}");
        h.settle();
        MyPhotoActivity m = (MyPhotoActivity) h.started.get(h.started.size() - 1);
        m.findViewById(com.velbezo.ymlibrary.R.id.tv_select).performClick();
        h.settle();
        h.screenshot(m);
        File dir = new File("/tmp/photos-try"); dir.mkdirs();
        ArrayList<LocalPhotoBean> beans = new ArrayList<>();
        int[] cols = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888); b.eraseColor(cols[i]);
            File f = new File(dir, "shot" + i + ".jpg");
            try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
            beans.add(new LocalPhotoBean(1000L * i, f.getPath()));
        }
        Intent it = new Intent(h.app, PhotoShowActivity.class).putExtra("photo_bean", beans.get(1)).putExtra("photo_beans", beans);
        PhotoShowActivity a = Robolectric.buildActivity(PhotoShowActivity.class, it).setup().get();
        for (int i = 0; i < 300; i++) { h.settle(); Thread.sleep(5); }
        h.screenshot(a);
        android.widget.ImageView iv = (android.widget.ImageView) ((android.support.v4.view.ViewPager) a.findViewById(com.velbezo.ymlibrary.R.id.viewpager)).getChildAt(0);
        System.out.println("drawable " + iv.getDrawable());
        a.findViewById(com.velbezo.ymlibrary.R.id.btn_local_del).performClick();
        h.settle();
        h.screenshot(a);
    }
}
