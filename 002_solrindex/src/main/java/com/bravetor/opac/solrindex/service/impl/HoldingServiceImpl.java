/*
 * Loads Holding rows for lists of bookrecno keys and lists the barcodes of items being ordered.
 * Key lists are split into chunks of 200, and each chunk is fetched with an IN condition on the
 * bookrecno column. One large list thus becomes several small queries whose results are joined in
 * order.
 */
package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.HoldingMapper;
import com.bravetor.opac.solrindex.model.po.Holding;
import com.bravetor.opac.solrindex.service.IHoldingService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: <p>
 * 库存表 服务实现类
 * </p>
 */
@Service
public class HoldingServiceImpl extends ServiceImpl<HoldingMapper, Holding> implements IHoldingService {

    private static final Logger log = LoggerFactory.getLogger(HoldingServiceImpl.class);

    /**
     * 分批查询
     *
     * @param bookrecnos
     * @return
     */
    @Override
    public List<Holding> getHoldingBybookrecnos(List<Long> bookrecnos) {
        List<Holding> result = new ArrayList<>();
        int batchSize = 200;
        // An empty key list makes no query and returns an empty list. For example, 201 keys give
        // two queries, one of 200 keys and one of 1.
        for (int i = 0; i < bookrecnos.size(); i += batchSize) {
            // 计算结束索引
            int endIndex = Math.min(i + batchSize, bookrecnos.size());

            // 截取子列表
            List<Long> batchIds = bookrecnos.subList(i, endIndex);
            // One key can match several holdings, so the result size is not tied to the number of
            // keys.
            List<Holding> batchResult = this.list(new LambdaQueryWrapper<Holding>().in(Holding::getBookrecno, batchIds));
            result.addAll(batchResult);
        }
        return result;
    }

    /**
     * 获取订购中的条码
     *
     * @return
     */
    @Override
    public List<String> orderingBarcodes() {

        // Any failure is logged and thrown on, so a failed query is never taken for having no
        // barcodes.
        try {
            return baseMapper.selectOrderingBarcodes();
        } catch (Exception e) {
            log.error("", e);
            throw e;
        }
    }
}
