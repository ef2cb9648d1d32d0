/*
 * Keeps one RestData per thread: set stores it, get returns it (null if nothing was set), and
 * remove clears it so a reused thread does not carry it forward.
 */
package cn.com.elbera.ofa.common.utils;

import cn.com.elbera.ofa.common.model.vo.RestData;

public class SubsystemAuthFailInAdminRealmHolder {

    private static ThreadLocal<RestData> restDataThreadLocal = new ThreadLocal<>();

    public static void set(RestData restData) {
        restDataThreadLocal.set(restData);
    }

    public static RestData get() {
        RestData restData = restDataThreadLocal.get();
        return restData;
    }

    public static void remove() {
        restDataThreadLocal.remove();
    }

}
