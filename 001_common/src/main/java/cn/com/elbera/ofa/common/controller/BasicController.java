/*
 * Shared controller helpers that wrap results in RestData with messages resolved through I18nUtil,
 * join form validation errors into one message, and load the WeChat session object stored in Redis
 * under the request's token. Every addRestData overload ends in the three-argument form, so the
 * defaults are code 200 and message key "10003". The two WeChat lookups read the token from the
 * injected request and throw UnauthenticatedException when it is absent or has no Redis entry.
 */
package cn.com.elbera.ofa.common.controller;

import cn.binarywang.wx.miniapp.bean.WxMaJscode2SessionResult;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.I18nUtil;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.TokenUtil;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

import org.apache.shiro.authz.UnauthenticatedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * 控制层基类
 **/

public class BasicController {

    /**
     * Injected request; getMpUser and getMaUser read the WeChat token from it.
     */
    @Autowired
    public HttpServletRequest request;

    public <T> RestData<T> addRestData(T data){
        return addRestData(200, data, "10003");
    }

    public <T> RestData<T> addRestData(T data,String desc){
        return addRestData(200, data,desc);
    }

    public <T> RestData<T> addRestData(int code,String desc){
        return addRestData(code, null,desc);
    }

    public <T> RestData<T> addRestData(){
        return addRestData(null);
    }

    public <T> RestData<T> addRestData(int code, T data,String desc){
        return new RestData<>(code, data,I18nUtil.getString(desc));
    }

    /**
     * Wraps the value in % on both sides for LIKE matching, e.g. "abc" becomes "%abc%".
     */
    public String concatParamLike(String param) {
        return "%".concat(param).concat("%");
    }

    /**
     * Each field's default message is translated, then joined with commas, e.g. "a" and "b" give
     * "a,b"; with no field errors the message stays null, and the code is always -1.
     */
    public <T> RestData<T> formErrorValid(BindingResult result) {
        String errorMsg = null;
        for (FieldError fieldError : result.getFieldErrors()) {
            String defaultMessage = fieldError.getDefaultMessage();
            defaultMessage = I18nUtil.getString(defaultMessage);
            if (AssertUtil.isEmpty(errorMsg)) {
                errorMsg = defaultMessage;
            } else {
                errorMsg = errorMsg + "," + defaultMessage;
            }
        }
        return new RestData<>(-1, errorMsg);
    }

    public Optional<WxMpUser> getMpUser() {
        String token = TokenUtil.getToken(TokenUtil.WX_TOKEN,request)
                .orElseThrow(() -> new UnauthenticatedException(I18nUtil.getString("10004")));
        if (RedisUtil.hasKey(token)){
            return Optional.of(RedisUtil.getValue(token,WxMpUser.class));
        }else {
            throw new UnauthenticatedException(I18nUtil.getString("10005"));
        }

    }

    public Optional<WxMaJscode2SessionResult> getMaUser() {
        String token = TokenUtil.getToken(TokenUtil.WX_TOKEN,request)
                .orElseThrow(() -> new UnauthenticatedException(I18nUtil.getString("10004")));
        if (RedisUtil.hasKey(token)){
            return Optional.of(RedisUtil.getValue(token,WxMaJscode2SessionResult.class));
        }else {
            throw new UnauthenticatedException(I18nUtil.getString("10005"));
        }

    }

}
