/*
 * Turns exceptions thrown from controllers into a RestData body carrying a code and a message, so
 * clients get one response shape instead of an error page. Spring picks the handler whose declared
 * type is closest to the thrown exception. Subclasses such as RestException or
 * HttpMessageNotReadableException therefore reach their own methods, and the Throwable handler
 * gets only what nothing else matches. Most messages are resolved through I18nUtil by key.
 * Handlers with @ResponseStatus also set the HTTP status; the others keep Spring's default 200 and
 * report the outcome only through the body's code.
 */
package cn.com.elbera.ofa.common.exception;

import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.I18nUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartException;

@RestControllerAdvice
public class ControllerExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    /**
     * Responds 401 and passes the Shiro exception's own message through untranslated, unlike the
     * 403 case below, which sends the localized text of a fixed key.
     */
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler(UnauthenticatedException.class)
    public RestData handler(UnauthenticatedException e) {
        log.error("错误信息:", e);
        return new RestData(HttpStatus.UNAUTHORIZED.value(), e.getMessage());
    }

    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(UnauthorizedException.class)
    public RestData handler(UnauthorizedException e) {
        log.error("错误信息:", e);
        return new RestData(HttpStatus.FORBIDDEN.value(), I18nUtil.getString("10006"));
    }

    /**
     * RestException text is already localized in its constructor, so it is sent as is; this
     * business handler alone also logs the method and path via getRequestUrl.
     */
    @ExceptionHandler(RestException.class)
    public RestData handler(RestException e) {
        log.error("请求地址：{}，错误信息:{}:", getRequestUrl(), e.getMsg(), e);
        return new RestData(e.getCode(), e.getMsg());
    }

    /**
     * I18nException also carries text translated in its constructor, so getMsg goes out unchanged.
     */
    @ExceptionHandler(I18nException.class)
    public RestData handler(I18nException e) {
        log.error("错误信息:", e);
        return new RestData(e.getCode(), e.getMsg());
    }

    /**
     * Reached by BaseException itself and by subclasses without a closer handler, such as
     * NoRollBackException; here getMsg is treated as a message key and looked up before sending.
     */
    @ExceptionHandler(BaseException.class)
    public RestData handler(BaseException e) {
        log.error("错误信息:", e);
        return new RestData(e.getCode(), I18nUtil.getString(e.getMsg()));
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({MethodArgumentNotValidException.class})
    public RestData handler(MethodArgumentNotValidException e) {
        log.error("错误信息:", e);
        // Collects only field errors, translating each default message as a key and joining them
        // with commas; for example, keys resolving to "name required" and "age invalid" give "name
        // required,age invalid". With no field errors the message stays null.
        BindingResult bindingResult = e.getBindingResult();
        String errorMsg = null;
        for (FieldError fieldError : bindingResult.getFieldErrors()) {
            String defaultMessage = fieldError.getDefaultMessage();
            defaultMessage = I18nUtil.getString(defaultMessage);
            if (AssertUtil.isEmpty(errorMsg)) {
                errorMsg = defaultMessage;
            } else {
                errorMsg = errorMsg + "," + defaultMessage;
            }
        }
        return new RestData(HttpStatus.BAD_REQUEST.value(), errorMsg);
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(BindException.class)
    public RestData handler(BindException e) {
        log.error("错误信息:", e);
        // Builds the same comma-joined field-error message as the handler above, so the two loops
        // must change together to keep responses consistent.
        BindingResult bindingResult = e.getBindingResult();
        String errorMsg = null;
        for (FieldError fieldError : bindingResult.getFieldErrors()) {
            String defaultMessage = fieldError.getDefaultMessage();
            defaultMessage = I18nUtil.getString(defaultMessage);
            if (AssertUtil.isEmpty(errorMsg)) {
                errorMsg = defaultMessage;
            } else {
                errorMsg = errorMsg + "," + defaultMessage;
            }
        }
        return new RestData(HttpStatus.BAD_REQUEST.value(), errorMsg);
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(MissingServletRequestParameterException.class)
    public RestData handler(MissingServletRequestParameterException e) {
        log.error("错误信息:", e);
        // The missing parameter's name is the argument for key 10009, so the localized text can
        // name it.
        return new RestData(HttpStatus.BAD_REQUEST.value(), I18nUtil.getString("10009", e.getParameterName()));
    }

    @ExceptionHandler(value = Throwable.class)
    public RestData handler(Throwable e) {
        // Catch-all: code -1 with a generic localized text, and the method, path and stack trace
        // only in the log.
        log.error("请求地址：{}，错误信息:", getRequestUrl(), e);
        return new RestData(-1, I18nUtil.getString("10000"));
    }

    private String getRequestUrl() {
        // Returns "METHOD:uri", for example "POST:/admin/sms"; currentRequestAttributes throws
        // IllegalStateException when no request is bound to the thread, so this works only during
        // request handling.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        String uri = request.getRequestURI();
        String method = request.getMethod();
        return method + ":" + uri;
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public RestData handler(HttpMessageNotReadableException e) {
        log.error("错误信息:", e);
        String msg = e.getMessage();
        // Any message containing the missing-body phrase is cut down to just that phrase, dropping
        // the parser detail; other messages are returned whole.
        if (msg.contains("Required request body is missing")) {
            msg = "Required request body is missing";
        }
        return new RestData(HttpStatus.BAD_REQUEST.value(), msg);
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(MultipartException.class)
    public RestData handler(MultipartException e) {
        e.printStackTrace();
        // The upload-failure enum code is turned into a string so it can serve as a message key.
        return new RestData(HttpStatus.BAD_REQUEST.value(), I18nUtil.getString(ResultStateEnum.UPLOAD_FILE_BAD_REQUEST.getCode() + ""));
    }

    /**
     * 请求参数不合法！
     */
    @ExceptionHandler(HttpMessageConversionException.class)
    public RestData handler(HttpMessageConversionException e) {
        e.printStackTrace();
        String message = e.getMessage();
        // Reached only by conversion exceptions other than the not-readable kind handled above.
        // For JSON conversion messages it keeps the text between the first colon (skipping the
        // space after it) and the first semicolon, so "JSON conversion problem: Cannot deserialize
        // value; nested exception..." becomes "Cannot deserialize value".
        return new RestData(-1, message.contains("JSON conversion problem: ") ? message.substring(message.indexOf(":") + 2, message.indexOf(";")) : message);
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public RestData handler(HttpRequestMethodNotSupportedException e) {
        e.printStackTrace();
        // This handler and the next both return code -1 with the raw, untranslated exception
        // message and set no @ResponseStatus.
        return new RestData(-1, e.getMessage());
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public RestData handler(IllegalArgumentException e) {
        e.printStackTrace();
        return new RestData(-1, e.getMessage());
    }
}
