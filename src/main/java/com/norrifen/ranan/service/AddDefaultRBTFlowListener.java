/*
 * Callback pair invoked before and after the flow that adds a default tone.
 */
package com.norrifen.ranan.service;

public interface AddDefaultRBTFlowListener {
	//添加前
    public void onPreFlow();
    //添加后
    public void onPostFlow();
}
