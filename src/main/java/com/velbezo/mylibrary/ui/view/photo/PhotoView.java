/*
 * An ImageView with the two standard constructors, one for code and one for layout inflation. Its
 * display behaviour is that of ImageView.
 */
package com.velbezo.mylibrary.ui.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片展示页的图片控件 (root of item_photo_show); PhotoShowActivity recycles its bitmap when the
 * page is far from the one shown.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
