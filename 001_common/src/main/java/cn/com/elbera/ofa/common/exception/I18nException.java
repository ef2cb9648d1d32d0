/*
 * Business exception whose message argument is a message key: each constructor resolves it through
 * I18nUtil, optionally with format arguments and an explicit locale, and hands the translated text
 * to BaseException, so handlers can send getMsg unchanged.
 */
package cn.com.elbera.ofa.common.exception;

import cn.com.elbera.ofa.common.utils.I18nUtil;

import java.util.Locale;

public class I18nException extends BaseException {

    public I18nException(int code, String msg) {
        super(code, I18nUtil.getString(msg));
    }

    public I18nException(int code, String msg, String... args) {
        super(code, I18nUtil.getString(msg, args));
    }

    public I18nException(int code, String msg, Locale locale, String... args) {
        super(code, I18nUtil.getString(locale, msg, args));
    }
}
