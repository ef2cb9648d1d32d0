/*
 * Controller base whose getUserInfo returns the user held by UserInfoHolder, on top of
 * BasicController's response helpers.
 */
package cn.com.elbera.ofa.common.controller;

import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

/**
 * 控制层基类
 **/
public class BaseController extends BasicController {
    /**
     * 获取用户信息
     * @return
     */
    protected UserInfoDto getUserInfo() {
        return UserInfoHolder.get();
    }


}
