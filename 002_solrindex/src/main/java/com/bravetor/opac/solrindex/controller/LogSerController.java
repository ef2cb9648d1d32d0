/*
 * REST endpoints under /logSer that page, fetch, create, update and batch-delete LogSer rows. Each
 * handler passes the request to the injected ILogSerService and wraps the result in a RestData
 * through the BaseController helpers. Create and update validate the body first, and return the
 * validation errors without writing anything when a constraint fails.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.LogSer;
import com.bravetor.opac.solrindex.service.ILogSerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 连续出版批到刊信息 前端控制器
 * </p>
 *
 */
@RestController
@Api(tags = "")
@RequestMapping("/logSer")
public class LogSerController extends BaseController {

    /**
     * Spring injects this field, and every handler goes through it, so the controller keeps no
     * state of its own.
     */
    @Autowired
    ILogSerService logSerService;

    @GetMapping
    @ApiOperation(value = "查询分页列表", response = LogSer.class)
    public RestData pageList(Page<LogSer> page) {
        // Spring binds the paging values from the request's query parameters into Page. The
        // service fills in the records and total and hands the page back.
        page = logSerService.page(page);
        return addRestData(page);
    }

    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = LogSer.class)
    public RestData getDetail(@PathVariable Long id) {
        // MyBatis-Plus getById returns null when no row has this id, and that null is passed on as
        // the response payload.
        LogSer logSer = logSerService.getById(id);
        return addRestData(logSer);
    }

    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid LogSer logSer, BindingResult result) {
        // BindingResult must come straight after the @Valid parameter. Otherwise Spring throws on
        // invalid input instead of collecting the errors here.
        if (result.hasErrors()) {
            return formErrorValid(result);
        }
        logSerService.save(logSer);
        return addRestData();
    }

    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid LogSer logSer, BindingResult result) {
        if (result.hasErrors()) {
            return formErrorValid(result);
        }
        logSerService.updateById(logSer);
        return addRestData();
    }

    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids) {
        logSerService.removeByIds(ids);
        return addRestData();
    }

}
