/*
 * Declares a Feign client that posts mail requests to two ofa-admin endpoints, each taking a
 * JavaMailDto as a JSON body and returning RestData with a string payload. contextId
 * adminMailFeign keeps it separate from the other ofa-admin clients, and MailFeignFallBack handles
 * failed calls.
 */
package cn.com.elbera.ofa.common.feign;

import cn.com.elbera.ofa.common.feign.fallback.MailFeignFallBack;
import cn.com.elbera.ofa.common.model.dto.JavaMailDto;
import cn.com.elbera.ofa.common.model.vo.RestData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @description: 发送邮件服务
 */
@FeignClient(value = "ofa-admin",contextId = "adminMailFeign", fallback = MailFeignFallBack.class)
public interface MailFeign {

    /**
     * Simple and MIME mails share one DTO; only the target path decides which endpoint receives
     * it.
     */
    @PostMapping("/mail/simpleMail")
    RestData<String> sendSimpleMailToMq(@RequestBody JavaMailDto mail);

    @PostMapping("/mail/mimeMail")
    RestData<String> sendMimeMailToMq(@RequestBody JavaMailDto mail);

}
