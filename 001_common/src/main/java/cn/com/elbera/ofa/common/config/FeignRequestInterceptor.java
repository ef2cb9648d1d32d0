/*
 * Feign interceptor that adds headers to every outgoing call: the configured feign token, and the
 * Seata transaction id when one is bound. When the call is made inside a servlet request, it also
 * adds the caller's token headers, Accept-Language, the client IP headers and then all remaining
 * incoming headers. The bulk copy does not overwrite headers set earlier.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.TokenUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import io.seata.core.context.RootContext;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Configuration
public class FeignRequestInterceptor implements RequestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(FeignRequestInterceptor.class);
    private static final String ACCEPT_LANGUAGE = "Accept-Language";
    /**
     * Proxy headers that carry the original client address, forwarded so downstream services see
     * the same client IP.
     */
    private final String[] IP_HEADERS={"x-forwarded-for","X-Real-IP","Proxy-Client-IP","WL-Proxy-Client-IP"};

    @Autowired
    private OfaProperties ofaProperties;

    @Override
    public void apply(RequestTemplate template) {
        template.header(TokenUtil.FEIGN_TOKEN, ofaProperties.getFeignToken());
        String xid = RootContext.getXID();
        // Passing the XID lets the downstream service join the same Seata global transaction.
        if (AssertUtil.isNotEmpty(xid)) {
            template.header(RootContext.KEY_XID, xid);
        }
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // Without a request bound to the current thread, only the feign token and XID are sent.
        if (requestAttributes == null) {
            return;
        }
        HttpServletRequest request = ((ServletRequestAttributes)requestAttributes).getRequest();
        template.header(TokenUtil.OFA_TOKEN, request.getHeader(TokenUtil.OFA_TOKEN));
        template.header(TokenUtil.ACCESS_TOKEN, request.getHeader(TokenUtil.ACCESS_TOKEN));
        template.header(TokenUtil.CLIENT_TOKEN, request.getHeader(TokenUtil.CLIENT_TOKEN));
        template.header(ACCEPT_LANGUAGE, request.getHeader(ACCEPT_LANGUAGE));
        //增加透传IP
        for(String headerName:IP_HEADERS){
            template.header(headerName,request.getHeader(headerName));
        }
        Enumeration<String> headerNames=request.getHeaderNames();
        if(headerNames!=null){
            while(headerNames.hasMoreElements()){
                String headerName=headerNames.nextElement();
                String headerValue=request.getHeader(headerName);
                // Headers already set above keep their values, and Content-Length is skipped
                // because the outgoing body need not have the incoming length; a failure to add
                // one header is swallowed so the rest are still copied.
                if(!template.headers().containsKey(headerName)&&!StringUtils.equalsIgnoreCase(headerName,"Content-Length")){
                    try {
                        template.header(headerName,headerValue);
                    }catch (Exception e){
                    }
                }
            }
        }
    }
}
