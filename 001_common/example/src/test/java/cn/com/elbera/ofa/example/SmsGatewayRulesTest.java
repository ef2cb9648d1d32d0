/*
 * Calls the three SMS service implementations directly, without a Spring context, against local
 * gateways on ports 18201 to 18203, and checks how each failure lands in the send log. service()
 * injects the shared OfaProperties through setOfaProperties and a Mockito AdminFeign by field.
 * failureLogged() captures the single saveMessageLog call and checks that it is a status 1 entry
 * for the test phone. Each test breaks one account setting from accounts() before sending.
 */
package cn.com.elbera.ofa.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.model.dto.SaveMessageLogDto;
import cn.com.elbera.ofa.common.model.dto.SmsDto;
import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.service.impl.CUCCSmsServiceImpl;
import cn.com.elbera.ofa.common.service.impl.MASSmsServiceImpl;
import cn.com.elbera.ofa.common.service.impl.SmsServiceImpl;
import cn.com.elbera.ofa.common.utils.OfaProperties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * What each gateway stand-in (stubs/sms-gateway) refuses, and how the three services map its answer
 * onto their result and the send log. The services are used directly, with the accounts of
 * application-sms.yml and a mocked AdminFeign.
 */
class SmsGatewayRulesTest {

    private final AdminFeign adminFeign = mock(AdminFeign.class);
    private final OfaProperties properties = new OfaProperties();
    private final SmsDto sms = new SmsDto();

    @BeforeEach
    void accounts() {
        properties.getSms().setUsername("smsuser");
        properties.getSms().setPassword("smspass");
        // This is a format string filled with username, phone, content and sign in that order.
        properties.getSms().setUrl("http://127.0.0.1:18201/sms/send?username=%s&phone=%s&content=%s&sign=%s");
        OfaProperties.MasSmsConfig mas = properties.getMasSms();
        mas.setUrl("http://127.0.0.1:18202/sms/norsubmit");
        mas.setEcName("masEc");
        mas.setApId("masAp");
        mas.setSecretKey("masSecret");
        mas.setSign("masSign");
        // The empty add serial is the working value; one test sets it to null to make the MAC
        // check fail.
        mas.setAddSerial("");
        properties.getCucc().setCode("cuccSp");
        properties.getCucc().setUsername("cuccuser");
        properties.getCucc().setKey("cuccpass");
        properties.getCucc().setUrl("http://127.0.0.1:18203/sms/submit");
        sms.setOrgId(1L);
        sms.setPhone("13800000000");
        sms.setContent("到期提醒 " + System.nanoTime());
    }

    @Test
    void smsGatewayRefusesAPhoneEncryptedWithAnotherPassword() {
        // The phone is then encrypted with this password, which the gateway cannot decrypt, so
        // sendSync returns false.
        properties.getSms().setPassword("not-the-password");
        assertFalse(service(new SmsServiceImpl()).sendSync(sms));
        assertThat(failureLogged().getMessage()).contains("Message:phone cannot be decrypted");
    }

    @Test
    void masGatewayRefusesAMacOverANullAddSerialAndTheCodeIsLookedUp() {
        properties.getMasSms().setAddSerial(null);
        assertFalse(service(new MASSmsServiceImpl()).sendSync(sms));
        assertThat(failureLogged().getMessage()).endsWith("Message: mac校验不通过。");
    }

    @Test
    void masConfigWithoutSignIsRejectedBeforeSending() {
        // A blank sign counts as missing, so the service throws before any request and nothing is
        // logged through AdminFeign.
        properties.getMasSms().setSign(" ");
        RestException e = assertThrows(RestException.class, () -> service(new MASSmsServiceImpl()).sendSync(sms));
        assertEquals("masSms参数未正确配置，sign不能为空", e.getMessage());
        verifyNoInteractions(adminFeign);
    }

    @Test
    void cuccGatewayRefusesAWrongPasswordAndItsGbkAnswerIsLogged() {
        properties.getCucc().setKey("not-the-password");
        assertFalse(service(new CUCCSmsServiceImpl()).sendSync(sms));
        // The gateway's GBK reply must be decoded correctly for the Chinese description to appear
        // in the log message.
        assertThat(failureLogged().getMessage()).contains("Message:result=4&description=用户名或密码错误");
    }

    private ISmsService service(ISmsService service) {
        // The setter is invoked by reflection because these services are built with new, not by
        // Spring.
        ReflectionTestUtils.invokeMethod(service, "setOfaProperties", properties);
        ReflectionTestUtils.setField(service, "adminFeign", adminFeign);
        return service;
    }

    private SaveMessageLogDto failureLogged() {
        ArgumentCaptor<SaveMessageLogDto> log = ArgumentCaptor.forClass(SaveMessageLogDto.class);
        // verify without a times argument means exactly one saveMessageLog call, so a second call
        // fails the test.
        verify(adminFeign).saveMessageLog(log.capture());
        assertEquals(1, log.getValue().getStatus());
        assertEquals("13800000000", log.getValue().getReceivePhone());
        return log.getValue();
    }
}
