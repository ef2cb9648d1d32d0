package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.Holding;

import java.util.List;

/**
 * @description: <p>
 * 库存表 服务类
 * </p>
 */
public interface IHoldingService extends IService<Holding> {
    /**
     * 分批查询
     *
     * @param bookrecnos
     * @return
     */
    List<Holding> getHoldingBybookrecnos(List<Long> bookrecnos);

    /**
     * 获取订购中的条码
     *
     * @return
     */
    List<String> orderingBarcodes();
}
