/*
 * Keeps the current request's UserInfoDto in a static ThreadLocal. get returns null when nothing
 * was set on this thread, and threads it starts do not see the value.
 */
package cn.com.elbera.ofa.common.utils;

import cn.com.elbera.ofa.common.model.dto.UserInfoDto;

public class UserInfoHolder {

    /**
     * The user of the current request, one per thread. On pooled request threads, remove must be
     * called afterwards, or the user is seen by the next request on the same thread.
     */
    private static ThreadLocal<UserInfoDto> userInfoThreadLocal = new ThreadLocal<>();

    public static void set(UserInfoDto userInfoDto) {
        userInfoThreadLocal.set(userInfoDto);
    }

    public static UserInfoDto get() {
        return userInfoThreadLocal.get();
    }

    public static void remove() {
        userInfoThreadLocal.remove();
    }

}
