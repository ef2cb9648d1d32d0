/*
 * Liveness probe endpoint at /open-api/probe: delegates to IProbeService with the raw response,
 * then returns the default success body (code 200, message key "10003").
 */
package cn.com.elbera.ofa.common.controller;

import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IProbeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * k8s存活探针
 */
@RestController
@RequestMapping("/open-api/probe")
@Api(tags = "k8s存活探针")
public class ProbeController extends BasicController {

    @Autowired
    private IProbeService probeService;

    /**
     * 探针
     * @param response 响应
     * @return 结果
     */
    @ApiOperation(value = "k8s存活探针")
    @RequestMapping
    public RestData<Object> probe(HttpServletResponse response){
        // The service gets the response object directly, so anything it sets on it goes out along
        // with the RestData body.
        probeService.probe(response);
        return addRestData();
    }

}
