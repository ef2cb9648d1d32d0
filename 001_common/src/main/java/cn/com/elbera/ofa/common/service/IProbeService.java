package cn.com.elbera.ofa.common.service;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;

/**
 * 容器探针服务
 *
 */
public interface IProbeService {
    /**
     * 探针逻辑处理
     * @param response 响应体
     */
    default void probe(HttpServletResponse response) {
        // The default probe always reports OK; override it and call fail when the service cannot
        // serve.
        succeed(response);
    }
    /**
     * 探针逻辑处理 - 响应成功
     * @param response 响应体
     */
    default void succeed(HttpServletResponse response) {
        response.setStatus(HttpStatus.OK.value());
    }

    /**
     * 探针逻辑处理 - 响应失败
     * @param response 响应体
     */
    default void fail(HttpServletResponse response) {
        // 503 tells the container the service is unavailable.
        response.setStatus(HttpStatus.SERVICE_UNAVAILABLE.value());
    }
}
