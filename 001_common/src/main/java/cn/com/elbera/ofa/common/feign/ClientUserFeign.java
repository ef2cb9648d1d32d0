/*
 * Declares a Feign client for the tcc-user-center service that resolves a client user's details
 * from a token. Its contextId separates the bean from other clients, and ClientUserFallBack is a
 * plain fallback class, which, unlike a factory, gets no failure cause.
 */
package cn.com.elbera.ofa.common.feign;

import cn.com.elbera.ofa.common.feign.fallback.ClientUserFallBack;
import cn.com.elbera.ofa.common.model.dto.ClientUserInfoDto;
import cn.com.elbera.ofa.common.model.vo.RestData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 调用客户端服务
 */
@FeignClient(value = "tcc-user-center",contextId = "commonClientUser", fallback = ClientUserFallBack.class)
public interface ClientUserFeign {


    /**
     * Sends the token as a query parameter and decodes the reply into RestData of
     * ClientUserInfoDto.
     */
    @GetMapping("/uc/clientUser/token")
    RestData<ClientUserInfoDto> getUserInfo(@RequestParam("token") String token);



}
