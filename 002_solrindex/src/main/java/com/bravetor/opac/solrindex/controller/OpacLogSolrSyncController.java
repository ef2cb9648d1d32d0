/*
 * REST endpoints under /opacLogSolrSync for OpacLogSolrSync rows: a paged list, one record by id,
 * create, update by path id and batch delete. Each handler calls IOpacLogSolrSyncService and
 * returns the outcome as a RestData built by the BaseController helpers. Create and update check
 * bean-validation results before any write, so an invalid body never reaches the service.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSync;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncService;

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
 * SOLR索引同步读者端服务记录 前端控制器
 * </p>
 *
 */
@RestController
@Api(tags = "")
@RequestMapping("/opacLogSolrSync")
public class OpacLogSolrSyncController extends BaseController {

    /**
     * Spring injects this service, and it is the only collaborator. The controller adds request
     * mapping and validation around its generic CRUD calls.
     */
    @Autowired
    IOpacLogSolrSyncService opacLogSolrSyncService;

    @GetMapping
    @ApiOperation(value = "查询分页列表", response = OpacLogSolrSync.class)
    public RestData pageList(Page<OpacLogSolrSync> page) {
        // The page number and size come from query parameters. The returned Page carries both the
        // records and the total count.
        page = opacLogSolrSyncService.page(page);
        return addRestData(page);
    }

    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = OpacLogSolrSync.class)
    public RestData getDetail(@PathVariable Long id) {
        OpacLogSolrSync opacLogSolrSync = opacLogSolrSyncService.getById(id);
        return addRestData(opacLogSolrSync);
    }

    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid OpacLogSolrSync opacLogSolrSync, BindingResult result) {
        // Spring puts @Valid failures into this BindingResult because it is declared right after
        // the body. formErrorValid turns those errors into the response.
        if (result.hasErrors()) {
            return formErrorValid(result);
        }
        opacLogSolrSyncService.save(opacLogSolrSync);
        return addRestData();
    }

    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid OpacLogSolrSync opacLogSolrSync, BindingResult result) {
        if (result.hasErrors()) {
            return formErrorValid(result);
        }
        // Any id sent in the body is replaced by the path id, so PUT /opacLogSolrSync/7 always
        // updates row 7, whatever the body says.
        opacLogSolrSync.setId(id);
        opacLogSolrSyncService.updateById(opacLogSolrSync);
        return addRestData();
    }

    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids) {
        // The ids arrive as a JSON array in the DELETE body, for example [3, 8], and are removed
        // in a single service call.
        opacLogSolrSyncService.removeByIds(ids);
        return addRestData();
    }

}
