/*
 * Serves REST endpoints under /holding for holding (copy) records. Each endpoint hands straight to
 * IHoldingService's generic paging, get, save, update and batch-delete operations and wraps the
 * outcome with BaseController's addRestData. Add and update validate the JSON body first; on
 * errors they return formErrorValid's response and never reach the service.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.Holding;
import com.bravetor.opac.solrindex.service.IHoldingService;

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
@RequestMapping("/holding")
public class HoldingController extends BaseController {

    @Autowired
    IHoldingService holdingService;

    /**
     * 查询分页列表
     *      
     */
    @GetMapping
    @ApiOperation(value = "查询分页列表", response = Holding.class)
    public RestData pageList(Page<Holding> page){
        // MyBatis-Plus binds Page from query parameters such as current and size; page fills that
        // same page with the records and the total.
        page = holdingService.page(page);
        return addRestData(page);
    }

    /**
     * 查询详情
     */
    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = Holding.class)
    public RestData getDetail(@PathVariable Long id){
        // getById goes straight to the service, so HoldingFilterAspect, which wraps only
        // getHoldingBybookrecnos, does not filter this result.
        Holding holding = holdingService.getById(id);
        return addRestData(holding);
    }

    /**
     * 添加馆藏文献数据
     *
     */
    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid Holding holding, BindingResult result){
        // BindingResult must follow the @Valid parameter so validation errors collect here instead
        // of raising an exception.
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        holdingService.save(holding);
        return addRestData();
    }

    /**
     * 编辑馆藏文献数据
     *
     */
    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid Holding holding, BindingResult result){
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        // The path id overwrites any recno in the body, so PUT /holding/12 updates holding 12
        // whatever the body holds.
        holding.setRecno(id);
        holdingService.updateById(holding);
        return addRestData();
    }

    /**
     * 删除馆藏文献数据
     *
     */
    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids){
        // ids come from the JSON array in the request body; for example, [4,9] removes both rows
        // in one call.
        holdingService.removeByIds(ids);
        return addRestData();
    }

}
