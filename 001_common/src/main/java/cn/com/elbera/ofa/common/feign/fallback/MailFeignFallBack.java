/*
 * Fixed fallback for MailFeign, registered under the bean name mailFeignFallBack. Both send
 * methods ignore the mail DTO and return code -1 with the same message, so the reply alone does
 * not show which of the two sends failed.
 */
package cn.com.elbera.ofa.common.feign.fallback;

import cn.com.elbera.ofa.common.feign.MailFeign;
import cn.com.elbera.ofa.common.model.dto.JavaMailDto;
import cn.com.elbera.ofa.common.model.vo.RestData;

import org.springframework.stereotype.Component;

/**
 * MailFeign熔断降级处理类
 */
@Component("mailFeignFallBack")
public class MailFeignFallBack implements MailFeign {
    /**
     * 发送简单邮件
     *
     * @param mailDto
     * @return
     */
    @Override
    public RestData<String> sendSimpleMailToMq(JavaMailDto mailDto) {
        return new RestData(-1, "远程调用邮件发送服务失败");
    }

    /**
     * 发送复杂邮件
     *
     * @param mailDto
     * @return
     */
    @Override
    public RestData<String> sendMimeMailToMq(JavaMailDto mailDto) {
        return new RestData(-1, "远程调用邮件发送服务失败");
    }
}
