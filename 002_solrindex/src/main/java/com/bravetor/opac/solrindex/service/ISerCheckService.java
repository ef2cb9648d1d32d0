package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.SerCheck;

import java.util.List;

/**
 * @description: <p>
 * FV_SERCHECK 服务类
 * </p>
 */
public interface ISerCheckService extends IService<SerCheck> {

    /**
     * 分批查询
     *
     * @param bookrecnos
     * @return
     */
    List<SerCheck> getSerCheckBybookrecnos(List<Long> bookrecnos);
}
