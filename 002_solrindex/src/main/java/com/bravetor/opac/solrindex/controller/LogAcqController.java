/*
 * Serves REST endpoints under /logAcq for acquisition log records. Each endpoint hands straight to
 * ILogAcqService's generic paging, get, save, update and batch-delete operations and wraps the
 * outcome with BaseController's addRestData. Add and update validate the JSON body first; on
 * errors they return formErrorValid's response and never reach the service.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.LogAcq;
import com.bravetor.opac.solrindex.service.ILogAcqService;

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
@RequestMapping("/logAcq")
public class LogAcqController extends BaseController {

    @Autowired
    ILogAcqService logAcqService;

    /**
     * 查询分页列表
     *      
     */
    @GetMapping
    @ApiOperation(value = "查询分页列表", response = LogAcq.class)
    public RestData pageList(Page<LogAcq> page){
        // MyBatis-Plus binds Page from query parameters such as current and size; page fills that
        // same page with the records and the total.
        page = logAcqService.page(page);
        return addRestData(page);
    }

    /**
     * 查询详情
     */
    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = LogAcq.class)
    public RestData getDetail(@PathVariable Long id){
        LogAcq logAcq = logAcqService.getById(id);
        return addRestData(logAcq);
    }

    /**
     * 添加编目任务
     *
     */
    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid LogAcq logAcq, BindingResult result){
        // BindingResult must follow the @Valid parameter so validation errors collect here instead
        // of raising an exception.
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        logAcqService.save(logAcq);
        return addRestData();
    }

    /**
     * 编辑编目任务
     *
     */
    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid LogAcq logAcq, BindingResult result){
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        // updateById picks the row by the primary key value carried inside the request body.
        logAcqService.updateById(logAcq);
        return addRestData();
    }

    /**
     * 删除编目任务
     *
     */
    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids){
        // ids come from the JSON array in the request body; for example, [1,2] removes both rows
        // in one call.
        logAcqService.removeByIds(ids);
        return addRestData();
    }

}
