// Stand-in for the cloud SDK's AVException: an error code plus message (stubs/, see README).
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
