package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows images on ImageViews: the default image is an empty view, and a failed load leaves it so.
 */
public class ImageViewCallBack implements IImageCallBack {

    @Override
    public void showDefaultImage(View view, IImageInfo info) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    @Override
    public void showImage(View view, IImageInfo info, Bitmap bitmap) {
        if (!(view instanceof ImageView) || bitmap == null) {
            return;
        }
        ImageDecorator decorator = info.getDecorator();
        if (decorator != null) {
            bitmap = decorator.decorate(bitmap);
        }
        ((ImageView) view).setImageBitmap(bitmap);
    }
}
