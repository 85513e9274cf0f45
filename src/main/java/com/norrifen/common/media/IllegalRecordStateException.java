package com.norrifen.common.media;

/**
 * 录制状态异常
 */
public class IllegalRecordStateException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "IllegalRecordStateException";
	private String message;

    /**
     * The message goes to the superclass for getMessage and is also kept in its own field for
     * toString.
     */
    IllegalRecordStateException(String msg) {
        super(msg);
        this.message = msg;
    }

    @Override
    public String toString() {
        return "[IllegalRecordStateException]:" + message + "," + super.toString();
    }
}
