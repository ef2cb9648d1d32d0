/*
 * Admin endpoints that render the index management page and trigger full, incremental and retry
 * index runs through IIndexService. Each trigger answers with a fixed message once the service
 * call returns. A RestException from the service, such as the throttle in BlockCallAspect,
 * propagates instead of that message.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.bravetor.opac.solrindex.service.IIndexService;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("")
public class IndexController extends BaseController {

    @Autowired
    DataSource ds;

    @Autowired
    IIndexService indexService;

    /**
     * 索引管理页面
     */
    @GetMapping("/admin/index")
    public ModelAndView indexPage()
    {
        // Returns only a view name, which the configured view resolver turns into the page
        // template.
        return new ModelAndView("admin/index/list");
    }

    @GetMapping("/admin/index/create")
    public RestData create(){
        // If the service behind this is IndexServiceImpl, BlockCallAspect may reject the call
        // before it runs.
        indexService.create();
        return addRestData("索引创建任务已经提交");
    }

    @SneakyThrows
    @GetMapping("/admin/index/increment")
    public RestData increment(String date){
        // date must match yyyy-MM-dd. A missing date or any other format throws, and @SneakyThrows
        // rethrows the checked ParseException without declaring it.
        indexService.increment(DateUtils.parseDate(date, "yyyy-MM-dd"));
        return addRestData("索引创建任务已经提交");
    }

    @GetMapping("/admin/index/getPendingAndFailedRetry")
    public RestData getPendingAndFailedRetry(Long batchId){
        // batchId is an optional query parameter and is null when absent.
        indexService.getPendingAndFailedRetry(batchId);
        return addRestData("success");
    }

}
