/*
 * Picks the client address from forwarding headers and falls back to the socket peer address.
 */
package cn.com.elbera.ofa.common.utils;

import javax.servlet.http.HttpServletRequest;

public class IPUtil {

    private static final String[] IP_HEADERS = {"x-forwarded-for", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"};

    /**
     * Client IP: the first proxy header, in this order, that holds a value other than "unknown",
     * else the remote address. x-forwarded-for may list "client, proxy1, proxy2"; the first entry
     * is taken.
     */
    public static String getIpAddress(HttpServletRequest request) {
        for (String header : IP_HEADERS) {
            String ip = request.getHeader(header);
            if (ip != null && !ip.isEmpty() && !"unknown".equalsIgnoreCase(ip)) {
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }

}
