/*
 * Declares an empty class with no fields or methods.
 */
package com.velbezo.mylibrary.ui.image;

public class YSGlideImageLoader {

}
