/*
 * REST endpoints under /opacLogSolrSyncDetail that page, fetch, create, update and batch-delete
 * OpacLogSolrSyncDetail rows. Each handler calls IOpacLogSolrSyncDetailService and wraps what it
 * returns in a RestData through the inherited BaseController helpers. Validation runs before
 * create and update. When it fails, the errors go back to the caller and no row is written.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSyncDetail;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncDetailService;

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
 * SOLR索引同步读者端服务记录(详表) 前端控制器
 * </p>
 *
 */
@RestController
@Api(tags = "")
@RequestMapping("/opacLogSolrSyncDetail")
public class OpacLogSolrSyncDetailController extends BaseController {

    /**
     * Spring field-injects this service. All persistence goes through its generic MyBatis-Plus
     * CRUD methods.
     */
    @Autowired
    IOpacLogSolrSyncDetailService opacLogSolrSyncDetailService;

    @GetMapping
    @ApiOperation(value = "查询分页列表", response = OpacLogSolrSyncDetail.class)
    public RestData pageList(Page<OpacLogSolrSyncDetail> page) {
        // Spring builds the Page argument from the query parameters. The service runs the count
        // and the limited select, then returns the same Page filled in.
        page = opacLogSolrSyncDetailService.page(page);
        return addRestData(page);
    }

    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = OpacLogSolrSyncDetail.class)
    public RestData getDetail(@PathVariable Long id) {
        // This is null when the id matches no row, and it is then returned as an empty payload
        // rather than as an error.
        OpacLogSolrSyncDetail opacLogSolrSyncDetail = opacLogSolrSyncDetailService.getById(id);
        return addRestData(opacLogSolrSyncDetail);
    }

    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid OpacLogSolrSyncDetail opacLogSolrSyncDetail, BindingResult result) {
        // This check depends on BindingResult being declared directly after the @Valid body.
        // Moving it elsewhere makes invalid input throw instead.
        if (result.hasErrors()) {
            return formErrorValid(result);
        }
        opacLogSolrSyncDetailService.save(opacLogSolrSyncDetail);
        return addRestData();
    }

    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid OpacLogSolrSyncDetail opacLogSolrSyncDetail, BindingResult result) {
        if (result.hasErrors()) {
            return formErrorValid(result);
        }
        // The path id overrides the body's id. PUT /opacLogSolrSyncDetail/12 therefore updates row
        // 12 even if the body carries another id or none.
        opacLogSolrSyncDetail.setId(id);
        opacLogSolrSyncDetailService.updateById(opacLogSolrSyncDetail);
        return addRestData();
    }

    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids) {
        // The request body is a JSON array of ids, for example [4, 9, 15], deleted together in one
        // removeByIds call.
        opacLogSolrSyncDetailService.removeByIds(ids);
        return addRestData();
    }

}
