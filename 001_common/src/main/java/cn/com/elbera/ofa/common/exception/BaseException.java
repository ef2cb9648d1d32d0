/*
 * Runtime exception that carries a numeric result code with its message.
 */
package cn.com.elbera.ofa.common.exception;

import lombok.Getter;
import lombok.Setter;

/**
 * Unchecked base of the project's exceptions: a result code and a message. getMessage() returns
 * msg, so a msg changed after construction is what the stack trace shows.
 */
@Getter
@Setter
public class BaseException extends RuntimeException {

    private int code;

    private String msg;

    public BaseException(int code, String msg) {
        // The message is passed to super too, but getMessage() reads msg, so setMsg changes what
        // callers and logs see.
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
