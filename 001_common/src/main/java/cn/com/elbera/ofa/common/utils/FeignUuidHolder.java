/*
 * Per-thread slot for the uuid of a Feign call: one static ThreadLocal behind set, get and remove,
 * and get returns null when nothing was set.
 */
package cn.com.elbera.ofa.common.utils;

public class FeignUuidHolder {

    /**
     * The feign-uuid of the current call, one per thread. On pooled request threads, remove must be
     * called afterwards, or the value is seen by the next request on the same thread.
     */
    private static ThreadLocal<String> uuidThreadLocal = new ThreadLocal<>();

    public static void set(String uuid) {
        uuidThreadLocal.set(uuid);
    }

    public static String get() {
        return uuidThreadLocal.get();
    }

    public static void remove() {
        uuidThreadLocal.remove();
    }

}
