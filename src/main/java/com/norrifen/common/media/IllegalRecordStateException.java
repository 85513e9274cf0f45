package com.norrifen.common.media;

/**
 * 录制状态异常
 */
public class IllegalRecordStateException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "IllegalRecordStateException";
	private String message;

    /**
     * The message goes only into its own field, so getMessage returns null and only toString shows
     * it.
     */
    IllegalRecordStateException(String msg) {
        this.message = msg;
    }

    @Override
    public String toString() {
        return "[IllegalRecordStateException]:" + message + "," + super.toString();
    }
}
