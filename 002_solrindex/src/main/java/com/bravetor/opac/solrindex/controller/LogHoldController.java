/*
 * Serves REST endpoints under /logHold for hold (reservation) log records. Each endpoint hands
 * straight to ILogHoldService's generic paging, get, save, update and batch-delete operations and
 * wraps the outcome with BaseController's addRestData. Add and update validate the JSON body
 * first; on errors they return formErrorValid's response and never reach the service.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.LogHold;
import com.bravetor.opac.solrindex.service.ILogHoldService;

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
    *  前端控制器
    * </p>
 *
 */

@RestController
@Api(tags = "")
@RequestMapping("/logHold")
public class LogHoldController extends BaseController {

    @Autowired
    ILogHoldService logHoldService;

    /**
     * 查询分页列表
     *      
     */
    @GetMapping
    @ApiOperation(value = "查询分页列表", response = LogHold.class)
    public RestData pageList(Page<LogHold> page){
        // MyBatis-Plus binds Page from query parameters such as current and size; page fills that
        // same page with the records and the total.
        page = logHoldService.page(page);
        return addRestData(page);
    }

    /**
     * 查询详情
     */
    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = LogHold.class)
    public RestData getDetail(@PathVariable Long id){
        LogHold logHold = logHoldService.getById(id);
        return addRestData(logHold);
    }

    /**
     * 添加预约任务
     *
     */
    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid LogHold logHold, BindingResult result){
        // BindingResult must follow the @Valid parameter so validation errors collect here instead
        // of raising an exception.
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        logHoldService.save(logHold);
        return addRestData();
    }

    /**
     * 编辑预约任务
     *
     */
    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid LogHold logHold, BindingResult result){
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        // updateById picks the row by the primary key value carried inside the request body.
        logHoldService.updateById(logHold);
        return addRestData();
    }

    /**
     * 删除预约任务
     *
     */
    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids){
        // ids come from the JSON array in the request body; for example, [10,11] removes both rows
        // in one call.
        logHoldService.removeByIds(ids);
        return addRestData();
    }

}
