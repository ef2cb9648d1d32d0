/*
 * Built the same way as NoRollBackException, except the (code, msg) form also treats msg as a key,
 * so both paths store localized text that the REST handler sends unchanged.
 */
package cn.com.elbera.ofa.common.exception;

import cn.com.elbera.ofa.common.enums.ResultState;
import cn.com.elbera.ofa.common.utils.I18nUtil;

import java.text.MessageFormat;
import java.util.Objects;

public class RestException extends BaseException {

    public RestException(int code, String msg) {
        super(code, I18nUtil.getString(msg));
    }

    public RestException(ResultState resultState, Object... args) {
        super(resultState.getCode(), I18nUtil.getString(resultState.getCode() + "", args));
        // A result equal to the code's decimal string is taken as a missed lookup; MessageFormat
        // then fills the state's default pattern with the same args.
        if(Objects.equals(getMsg(),String.valueOf(getCode()))){
            setMsg(MessageFormat.format(resultState.getMessage(), args));
        }
    }
}
