package cn.com.elbera.ofa.common.service;

import cn.com.elbera.ofa.common.model.dto.SmsDto;

/**
 * <p>
 * 短信服务
 * </p>
 *
 */
public interface ISmsService {
    /***
     * 是否有权处理短信发送
     * @param type 短信类型 sms/cucc/masSms
     * @return true 有权处理
     */
    boolean isHandle(String type);

    /***
     * 短信发送 同步
     *
     * @param sms 短信参数
     * @return true 发送成功，false 发送失败
     */
    boolean sendSync(SmsDto sms);

    /***
     * 短信发送 异步
     *
     * @param sms 短信参数
     * @return true 发送成功，false 发送失败
     */
    boolean sendAsync(SmsDto sms);
}
