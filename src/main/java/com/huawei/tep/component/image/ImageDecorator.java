package com.huawei.tep.component.image;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap before it is shown, e.g. to round its corners.
 */
public interface ImageDecorator {

    Bitmap decorate(Bitmap bitmap);
}
