/*
 * Photo album screen that drives a multi-select delete mode through EventAdapter events, without
 * calling other screens directly. Tapping the select label switches between 选择 and 取消, posts the
 * mode-on or mode-cancel action and shows or hides the delete bar. The delete icon posts
 * LOCAL_DELETE_SELECT. Incoming LOCAL_SELECT_NUM events update the count text. Registering in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.velbezo.mylibrary.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbezo.mylibrary.ui.eventbus.ActionType;
import com.velbezo.mylibrary.ui.eventbus.Event;
import com.velbezo.mylibrary.ui.eventbus.EventAdapter;
import com.velbezo.mylibrary.ui.eventbus.EventCallBack;
import com.velbezo.ymlibrary.R;

/**
 * 当前类注释: 我的相册
 */
public class MyPhotoActivity extends FragmentActivity implements  EventCallBack,View.OnClickListener {

    RelativeLayout rl_delete;
    TextView tv_text;

    TextView tvToolBarTitle;
    TextView tv_select;
    ImageView iv_delete;
    private MyPhotoActivity context;
    /**
     * Set in step with the label text in onClick; the label, not this flag, decides which branch
     * runs.
     */
    private boolean isSelectMode;//是否多选状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);


        tvToolBarTitle= findViewById(R.id.tvToolBarTitle);
        tvToolBarTitle.setText("我的相册");

        tv_select= findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);

        rl_delete= findViewById(R.id.rl_delete);
        iv_delete= findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        findViewById(R.id.tv_toolbar_back).setOnClickListener(this);


        tv_text= findViewById(R.id.tv_text);
        context=this;

        // Registering comes after the views are bound, because onEvent writes to tv_text as soon
        // as an event arrives.
        EventAdapter.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and its views.
        EventAdapter.get().unregister(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_select) {
            // The current label text is the mode state. Any other text, including a changed string
            // resource, takes the cancel branch.
            if ("选择".equals(tv_select.getText().toString())) {
                tv_select.setText("取消");
                isSelectMode = true;
                // Other listeners use this action to switch into selection mode; the delete bar is
                // shown right after.
                EventAdapter.get().post(ActionType.Photo.LOCAL_DELETE_MODE_TO);
                rl_delete.setVisibility(View.VISIBLE);
                // 打开删除模式
            } else {
                tv_select.setText("选择");
                isSelectMode = false;
                // 取消删除模式
                EventAdapter.get().post(ActionType.Photo.LOCAL_DELETE_MODE_CANCEL);
                rl_delete.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_delete) {
            // 删除
            EventAdapter.get().post(ActionType.Photo.LOCAL_DELETE_SELECT);
        } else if (id == R.id.tv_toolbar_back) {
            finish();
        }
    }

    @Override
    public void onEvent(Event event) {
        // Only LOCAL_SELECT_NUM is handled; every other action is ignored.
        String action=event.getAction();
        if(ActionType.Photo.LOCAL_SELECT_NUM.equals(action)){
            // The event must carry an Integer under delNum. The cast unboxes it, so a missing
            // value throws a NullPointerException. For example, 3 shows 共选择3张图片.
            int delNumInt = (int) event.get("delNum");
            tv_text.setText("共选择" + delNumInt + "张图片");
        }
    }
}
