/*
 * Exercises SMSServiceConfig.smsService without Spring, handing it OfaProperties and a list of the
 * three SMS implementations directly. One test checks how smsType picks an implementation. The
 * other checks that the config keeps its own copy of the properties in the static staticOfaProp.
 */
package cn.com.elbera.ofa.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.elbera.ofa.common.service.ISmsService;
import cn.com.elbera.ofa.common.service.impl.CUCCSmsServiceImpl;
import cn.com.elbera.ofa.common.service.impl.MASSmsServiceImpl;
import cn.com.elbera.ofa.common.service.impl.SmsServiceImpl;
import cn.com.elbera.ofa.common.utils.OfaProperties;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SMSServiceConfigTest {

    private final List<ISmsService> services = Arrays.asList(new SmsServiceImpl(), new MASSmsServiceImpl(), new CUCCSmsServiceImpl());

    @Test
    void smsTypeChoosesTheServiceAndAnEmptyOrUnknownTypeTheSmsGateway() {
        assertTrue(choose("cucc") instanceof CUCCSmsServiceImpl);
        assertTrue(choose("masSms") instanceof MASSmsServiceImpl);
        assertTrue(choose(null) instanceof SmsServiceImpl);
        // The match is case-sensitive: "MASSMS" counts as unknown and falls back to the sms
        // gateway.
        assertTrue(choose("MASSMS") instanceof SmsServiceImpl);
    }

    @Test
    void keepsACopyOfThePropertiesAsTheyWereAtStart() {
        OfaProperties properties = new OfaProperties();
        properties.getCucc().setKey("at-start");
        new SMSServiceConfig().smsService(properties, services);
        // A change to the original after the call must not reach staticOfaProp; the assertion
        // would fail if the config stored the same reference.
        properties.getCucc().setKey("changed");
        assertEquals("at-start", SMSServiceConfig.staticOfaProp.getCucc().getKey());
    }

    private ISmsService choose(String smsType) {
        OfaProperties properties = new OfaProperties();
        properties.setSmsType(smsType);
        return new SMSServiceConfig().smsService(properties, services);
    }
}
