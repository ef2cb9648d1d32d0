/*
 * Builds a BaseException whose message comes from I18nUtil localized text, keyed by the raw
 * message or by the ResultState code.
 */
package com.bravetor.opac.solrindex.exception;

import cn.com.elbera.ofa.common.enums.ResultState;
import cn.com.elbera.ofa.common.exception.BaseException;
import cn.com.elbera.ofa.common.utils.I18nUtil;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * 自定义异常类，处理检查和打包异常信息
 */
public class MarcIndexException extends BaseException {

    public MarcIndexException(int code, String msg) {
        super(code, I18nUtil.getString(msg));
    }

    public MarcIndexException(ResultState resultState, Object... args) {
        // The lookup key is the numeric code as a string. For code 5001, the key "5001" is
        // resolved with args.
        super(resultState.getCode(), I18nUtil.getString(String.valueOf(resultState.getCode()), args));

        // 未找到国际化文本时使用默认消息
        if (Objects.equals(getMsg(), String.valueOf(getCode()))) {
            // MessageFormat fills {0}, {1} and so on in the ResultState's default message with
            // args, in order.
            setMsg(MessageFormat.format(resultState.getMessage(), args));
        }
    }

}
