package com.velbezo.mylibrary.ui.view;

/**
 * Holder of a camera's views in a list; CameraInfo only keeps a reference to it.
 */
public class SuperViewHolder {
}
