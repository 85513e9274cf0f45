/*
 * Wraps an IGetDataListCallback as a queued task: running it calls getDataList once, while the
 * cancel, response and timeout hooks do nothing. The callback must be non-null, since runTask
 * dereferences it.
 */
package com.norrifen.common.service.asyntask;

import com.norrifen.common.threadpool.TaskObject;

import java.util.TimerTask;

public class GetDataListTask implements TaskObject {
    private IGetDataListCallback back = null;

    @Override
    public void runTask() throws InterruptedException {
        back.getDataList();
    }

    @Override
    public void onTaskResponse(int request_seq) {

    }

    @Override
    public void onCancelTask() {

    }

    @Override
    public void setTimeoutTask(TimerTask task) {

    }

    @Override
    public void startTimeoutTimer() {
    }

    @Override
    public void stopTimeoutTimer() {

    }

    public GetDataListTask(IGetDataListCallback back) {
        this.back = back;
    }
}
