/*
 * An ImageView that spins its image without stopping around its own centre, one full turn every
 * 600 ms at constant speed. The spin follows visibility: it starts when the view is built visible
 * or is made visible, and it stops when the view is hidden or gone.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationProLoadingView extends ImageView {
    private final static int DEFAULT_ROTATION_ANIMATION_DURATION = 600;
    /**
     * A linear interpolator keeps the speed even, so the jump from 360 back to 0 on each repeat
     * does not show.
     */
    private static final Interpolator INTERPOLATOR = new LinearInterpolator();

    private Animation mRotateAnimation;

    public AnimationProLoadingView(Context context) {
        super(context);
        initAnimation();
    }

    public AnimationProLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    public AnimationProLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        // Pivots at half the view's own width and height, so the image turns about its centre from
        // 0 to 360 degrees.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(INTERPOLATOR);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        // Starts the spin at construction for a view that is already visible; later changes are
        // handled in setVisibility.
        if (this.getVisibility() == View.VISIBLE) {
            startAnimation(mRotateAnimation);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The animation is switched before super.setVisibility applies the new state.
        if (visibility == View.VISIBLE) {
            startAnimation(mRotateAnimation);
        } else {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }
}
