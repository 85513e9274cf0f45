/*
 * Pull-to-refresh header whose visible height is set from outside and whose arrow, progress bar
 * and hint text follow three states: normal, ready and refreshing. initView builds the view at
 * zero height. setState switches widgets and animations by comparing the new state with the stored
 * one. setVisiableHeight and getVisiableHeight drive and read the inflated view's height.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.odp.R;

public class XListViewHeader extends LinearLayout{
	
	private ImageView arrowImageView;// 箭头图片
	private ProgressBar progressBar;// 加载进度条  
    
    private TextView hintTextView;// 提示文字  
    /**
     * Starts at STATE_NORMAL and is updated only at the end of setState.
     */
    private int state = STATE_NORMAL;// 当前状态  
    
	private Animation rotateUpAnimation;// 向上旋转的动画  
    private Animation rotateDownAnimation;// 向下旋转的动画 
	
	private LinearLayout headerView;  
	
	/**
	 * Duration in milliseconds shared by both arrow animations.
	 */
	private final int rotateDuration = 180;// 旋转动画时间

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeader(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        initView(context);
    }
	
	private void initView(Context context) {  
		// Zero height keeps the header hidden until setVisiableHeight enlarges it.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);  
        // Inflated without a parent, so the addView call below supplies its layout params.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(headerView, layoutParams);  
        // Keeps the inflated content at the bottom of this layout.
        setGravity(Gravity.BOTTOM);  
  
        // These lookups search the inflated view, so they must come after addView.
        arrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);  
        hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);  
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);  
          
        // 初始化向上转的动画
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f,  
                Animation.RELATIVE_TO_SELF, 0.5f);  
        rotateUpAnimation.setDuration(rotateDuration);  
        // fillAfter keeps the arrow at its final angle after the animation ends; the down
        // animation then returns it from −180 to 0.
        rotateUpAnimation.setFillAfter(true);  
        
        // 初始化向下转的动画
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f,  
                Animation.RELATIVE_TO_SELF, 0.5f);  
        rotateDownAnimation.setDuration(rotateDuration);  
        rotateDownAnimation.setFillAfter(true);
    }  
	
	/** 
     * 当前状态 
     */  
    public final static int STATE_NORMAL = 0;// 正常、隐藏  
    public final static int STATE_READY = 1;// 准备好，可以加载  
    public final static int STATE_REFRESHING = 2;// 加载中  
      
    /** 
     * 设置当前加载状态 
     *  
     * @param state 当前加载状态  
     */  
    public void setState(int state) {
    	
    	// Repeating the current state does nothing, so running animations are not restarted.
    	if (state == this.state)
    		return;

		if (state == STATE_REFRESHING) {// 显示进度  
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);  
	    } else {// 显示箭头图片    
	    	arrowImageView.setVisibility(View.VISIBLE);    
	    	progressBar.setVisibility(View.INVISIBLE);    
	    }  
    
        switch (state) {
			case STATE_NORMAL :
				// The old state is still in this.state here, so the arrow turns back down only
				// when leaving the ready state.
				if (this.state == STATE_READY) {  
					arrowImageView.startAnimation(rotateDownAnimation);
	            }  
	            if (this.state == STATE_REFRESHING) {  
	            	arrowImageView.clearAnimation(); 
	            }  
				hintTextView.setText(R.string.xlistview_header_hint_normal); 
				break;
			case STATE_READY :  
				if (this.state != STATE_READY) {  
					arrowImageView.clearAnimation();  
					arrowImageView.startAnimation(rotateUpAnimation);  
					hintTextView.setText(R.string.xlistview_header_hint_ready);  
	            }  
				break;
			case STATE_REFRESHING :  
				hintTextView.setText(R.string.xlistview_header_hint_loading);
				break;
			// An unknown value still shows the arrow, hides the progress bar and is stored.
			default :  
	        }
        
        this.state = state; 
    }
    
    public void setVisiableHeight(int height) {  
        // Negative heights are clamped, e.g. −15 becomes 0.
        if (height < 0) {  
        	height = 0;  
        }  
        
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();  
        layoutParams.height = height;  
        headerView.setLayoutParams(layoutParams);  
    }  
    
    /** 
     * 获得当前最新的可视高度 
     *  
     * @return 可视高度 
     */  
    public int getVisiableHeight() {
    	// Returns the last laid-out height, which can lag behind a value just passed to
    	// setVisiableHeight until the next layout pass.
    	return headerView.getHeight(); 
    }
}
