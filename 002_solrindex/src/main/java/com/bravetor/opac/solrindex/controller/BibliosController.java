/*
 * Serves REST endpoints under /biblios for bibliographic records. Each endpoint hands straight to
 * IBibliosService's generic paging, get, save, update and batch-delete operations and wraps the
 * outcome with BaseController's addRestData. Add and update validate the JSON body first; on
 * errors they return formErrorValid's response and never reach the service.
 */
package com.bravetor.opac.solrindex.controller;

import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.vo.RestData;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.solrindex.model.po.Biblios;
import com.bravetor.opac.solrindex.service.IBibliosService;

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
@RequestMapping("/biblios")
public class BibliosController extends BaseController {

    @Autowired
    IBibliosService bibliosService;

    /**
     * 查询分页列表
     *      
     */
    @GetMapping
    @ApiOperation(value = "查询分页列表", response = Biblios.class)
    public RestData pageList(Page<Biblios> page){
        // MyBatis-Plus binds Page from query parameters such as current and size; page fills that
        // same page with the records and the total.
        page = bibliosService.page(page);
        return addRestData(page);
    }

    /**
     * 查询详情
     */
    @GetMapping("/{id}")
    @ApiOperation(value = "查询详情", response = Biblios.class)
    public RestData getDetail(@PathVariable Long id){
        // An unknown id gives null, which is still passed to addRestData.
        Biblios biblios = bibliosService.getById(id);
        return addRestData(biblios);
    }

    /**
     * 添加文献信息
     *
     */
    @PostMapping
    @ApiOperation("新增")
    public RestData add(@RequestBody @Valid Biblios biblios, BindingResult result){
        // BindingResult must follow the @Valid parameter so validation errors collect here instead
        // of raising an exception.
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        bibliosService.save(biblios);
        return addRestData();
    }

    /**
     * 编辑文献信息
     *
     */
    @PutMapping("/{id}")
    @ApiOperation("修改")
    public RestData update(@PathVariable Long id, @RequestBody @Valid Biblios biblios, BindingResult result){
        if(result.hasErrors()) {
            return formErrorValid(result);
        }
        // The path id overwrites any bookrecno in the body, so PUT /biblios/7 updates record 7
        // whatever the body holds.
        biblios.setBookrecno(id);
        bibliosService.updateById(biblios);
        return addRestData();
    }

    /**
     * 删除文献信息
     *
     */
    @DeleteMapping
    @ApiOperation("批量删除")
    public RestData delete(@RequestBody List<Long> ids){
        // ids are read from the JSON array in the request body; for example, [3,5] removes rows 3
        // and 5 in one call.
        bibliosService.removeByIds(ids);
        return addRestData();
    }

}
