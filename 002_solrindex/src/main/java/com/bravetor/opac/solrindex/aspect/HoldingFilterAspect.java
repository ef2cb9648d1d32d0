/*
 * Wraps HoldingServiceImpl.getHoldingBybookrecnos and filters its result by a site option. On the
 * first call it loads the option name/value map and keeps it in a static field shared by all
 * instances. Later calls reuse that map and never reload it. It then runs the query and, depending
 * on GLOBAL_LIBRARY_CODE, returns the list unchanged or filtered.
 */
package com.bravetor.opac.solrindex.aspect;

import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import com.bravetor.opac.solrindex.model.po.Holding;
import com.bravetor.opac.solrindex.service.IOpacSystemOptionsService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class HoldingFilterAspect {

    /**
     * volatile lets the double-checked load below publish a fully built map to other threads.
     */
    public  static volatile Map<String, String> optionsMap = null;

    public HoldingFilterAspect() {
    }


    @Around("execution(public java.util.List<com.bravetor.opac.solrindex.model.po.Holding> com.bravetor.opac.solrindex.service.impl.HoldingServiceImpl.getHoldingBybookrecnos(..))")
    public Object getHoldingBybookrecnosAround(ProceedingJoinPoint pjp) throws Throwable {
        if (optionsMap == null) {
            // Locking on the class object, together with the second null check, lets only one
            // thread query the options service.
            synchronized (this.getClass()) {
                if (optionsMap == null) {
                    IOpacSystemOptionsService service = SpringContextUtil.getBean(IOpacSystemOptionsService.class);
                    optionsMap = service.getOptionNameValueMap();
                }
            }
        }
        @SuppressWarnings("unchecked")
        List<Holding> result = (List<Holding>) pjp.proceed();
        // Read after proceed, so the map is always loaded by this point.
        String glc = optionsMap.get("GLOBAL_LIBRARY_CODE");
        // A missing option gives null, which never matches, so the result passes through
        // unchanged.
        if (!"P1SXJ0351005".equalsIgnoreCase(glc)) {
            return result;
        }
        // Only for library P1SXJ0351005: drops holdings whose curlib is "0101" (case ignored) and
        // whose shelfno is blank. A "0101" holding with shelfno "A3" stays, and any other curlib
        // always stays.
        result = result.stream().filter(item -> {
            //判断是否为地儿馆并且集流区
            return !StringUtils.equalsIgnoreCase(item.getCurlib(), "0101") || StringUtils.isNotBlank(item.getShelfno());
        }).collect(Collectors.toList());

        return result;
    }
}
