/*
 * Reads bookrecno keys and Biblios rows through BibliosMapper for the index service. The full key
 * list is built by keyset paging, 10000 keys at a time, with each page starting after the last key
 * of the page before. Rows are loaded in chunks of 200 ids. The incremental key list joins the
 * results of five change queries run against the same date.
 */
package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.BibliosMapper;
import com.bravetor.opac.solrindex.model.po.Biblios;
import com.bravetor.opac.solrindex.service.IBibliosService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: <p>
 * 馆藏 服务实现类
 * </p>
 */
@Service
public class BibliosServiceImpl extends ServiceImpl<BibliosMapper, Biblios> implements IBibliosService {

    private static final Logger log = LoggerFactory.getLogger(BibliosServiceImpl.class);

    /**
     * 分批
     *
     * @return
     */
    @Override
    public List<Long> getBookrecnos() {
        // 批量大小
        int batchSize = 10000;
        List<Long> primaryKeys = new ArrayList<>();
        // Each page starts after the last key of the page before, so pages must come back in
        // ascending key order for the walk to cover every key once.
        Long lastId = 0L;
        while (true) {
            // 分批次查询
            List<Long> batch = baseMapper.fetchPrimaryKeysBatch(lastId, batchSize);
            // An empty page ends the walk. With no rows at all the method returns an empty list,
            // which create() then rejects.
            if (batch.isEmpty()) break; // 无更多数据则退出
            // 处理当前批次
            primaryKeys.addAll(batch);
            // 更新最后ID为下一批次起点
            lastId = batch.get(batch.size() - 1);

            log.info("fetched " + batchSize + " bookrecnos from biblios...,getBookrecnos size:" + primaryKeys.size());
        }
        return primaryKeys;
    }

    /**
     * 分批查询
     *
     * @param bookrecnos
     * @return
     */
    @Override
    public List<Biblios> getBibliosByIds(List<Long> bookrecnos) {
        List<Biblios> result = new ArrayList<>();
        // Chunks of 200 keep each listByIds IN-list small. For example, 450 ids give three
        // queries, covering indexes 0–199, 200–399 and 400–449.
        int batchSize = 200;
        for (int i = 0; i < bookrecnos.size(); i += batchSize) {
            // 计算结束索引
            int endIndex = Math.min(i + batchSize, bookrecnos.size());

            // 截取子列表
            List<Long> batchIds = bookrecnos.subList(i, endIndex);

            // 执行批量查询
            List<Biblios> batchResult = listByIds(batchIds);

            // 将结果添加到总结果中
            result.addAll(batchResult);
        }
        // Ids that have no row are absent from the result, so it can be shorter than the input.
        return result;
    }

    /**
     * 查询
     * 1. 更新的biblios
     * 2. 更新的new-ser-check
     * 3. 更新的new-holding
     * 4. 更新return
     * 5. 更新hold-state
     * @param date
     * @return
     */
    @Override
    public List<Long> getIncrementBookrecnos(Date date) {
        // Keys from the five queries are appended without removing duplicates, so a record that
        // changed in several ways appears more than once.
        List<Long> primaryKeys = new ArrayList<>();
        log.info("Query time start at:" + DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT.format(date));

        // 1. 更新的biblios
        List<Long> updateBookrecnos = baseMapper.getUpdatedBookrecnoList(date);
        log.info(updateBookrecnos.size() + " updated biblio(s) are found..");
        CollectionUtils.addAll(primaryKeys, updateBookrecnos);

        // 2. 更新的new-ser-check
        updateBookrecnos = baseMapper.getUpdatedSerCheckBookrecnoList(date);
        log.info(updateBookrecnos.size() + " updated ser-check biblio(s) are found..");
        CollectionUtils.addAll(primaryKeys, updateBookrecnos);

        // 3. 更新的new-holding
        updateBookrecnos = baseMapper.getUpdatedNewHoldingBookrecnoList(date);
        log.info(updateBookrecnos.size() + " new-holding biblio(s) are found..");
        CollectionUtils.addAll(primaryKeys, updateBookrecnos);

        // 4. 更新return
        updateBookrecnos = baseMapper.getUpdatedReturnBookrecnoList(date);
        log.info(updateBookrecnos.size() + " return-biblio(s) are found..");
        CollectionUtils.addAll(primaryKeys, updateBookrecnos);

        // 5. 更新hold-state
        updateBookrecnos = baseMapper.getUpdatedHoldStateBookrecnoList(date);
        log.info(updateBookrecnos.size() + " state-updated-holding biblio(s) are found..");
        CollectionUtils.addAll(primaryKeys, updateBookrecnos);
        // An empty list from all five queries leads increment() to throw, which stops the job
        // before it updates the stored time.
        return primaryKeys;

    }
}
