/*
 * Business exception with two ways to set its text. The (code, msg) form stores msg exactly as
 * given. The ResultState form looks up the state's code as a message key with args; when the
 * lookup returns just the code's digits, it formats the state's own message instead.
 */
package cn.com.elbera.ofa.common.exception;

import cn.com.elbera.ofa.common.enums.ResultState;
import cn.com.elbera.ofa.common.utils.I18nUtil;

import java.text.MessageFormat;
import java.util.Objects;

public class NoRollBackException extends BaseException {

    public NoRollBackException(int code, String msg) {
        super(code, msg);
    }

    public NoRollBackException(ResultState resultState, Object... args) {
        super(resultState.getCode(), I18nUtil.getString(resultState.getCode() + "", args));
        // Example: a state with code 123 and message "User {0} missing", built with "bob", yields
        // "User bob missing" when key 123 has no translation.
        if(Objects.equals(getMsg(),String.valueOf(getCode()))){
            setMsg(MessageFormat.format(resultState.getMessage(), args));
        }
    }
}
