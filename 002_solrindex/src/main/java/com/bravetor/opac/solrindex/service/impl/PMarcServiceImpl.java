/*
 * Builds the MARC index settings from every PMarc row, turning each row into one MarcIndexItem
 * added in list() order. Field specs read from the row are trimmed, with null becoming "", and a
 * blank language defaults to UTF-8. The publication date, price, language, pinyin sort, nation,
 * picture book, call number and ancient value specs are constants, the same for every item.
 */
package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.PMarcMapper;
import com.bravetor.opac.solrindex.model.dto.MarcIndexItem;
import com.bravetor.opac.solrindex.model.dto.MarcIndexParam;
import com.bravetor.opac.solrindex.model.po.PMarc;
import com.bravetor.opac.solrindex.service.IPMarcService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * PMarc 服务实现类
 * </p>
 *
 */
@Service
public class PMarcServiceImpl extends ServiceImpl<PMarcMapper, PMarc> implements IPMarcService {
    @Override
    public MarcIndexParam getMarcIndexParam() {
        MarcIndexParam param = new MarcIndexParam();
        List<MarcIndexItem> items = list().stream().map(pMarc -> {
            MarcIndexItem item = new MarcIndexItem();
            item.setMarcname(StringUtils.trimToEmpty(pMarc.getMarcname()));
            item.setBooktype(pMarc.getBooktype());
            item.setLanguage(StringUtils.trimToEmpty(pMarc.getLanguage()));
            // A null or all-space language has already become "" through trimToEmpty, so it also
            // gets UTF-8.
            if (item.getLanguage().equals("")) {
                item.setLanguage("UTF-8");
            }
            item.setAutidx(StringUtils.trimToEmpty(pMarc.getAutidx()));
            item.setClaidx(StringUtils.trimToEmpty(pMarc.getClaidx()));
            item.setCtrlidx(StringUtils.trimToEmpty(pMarc.getCtrlidx()));
            item.setIsbnidx(StringUtils.trimToEmpty(pMarc.getIsbnidx()));
            item.setOrdidx(StringUtils.trimToEmpty(pMarc.getOrdidx()));
            item.setPubidx(StringUtils.trimToEmpty(pMarc.getPubidx()));
            item.setSubidx(StringUtils.trimToEmpty(pMarc.getSubidx()));
            item.setTitidx(StringUtils.trimToEmpty(pMarc.getTitidx()));
            item.setUniidx(StringUtils.trimToEmpty(pMarc.getUniidx()));
            // 固定的索引字段
            item.setPubdateidx("210$d");
            item.setPriceidx("010$d");
            item.setLangidx("101$a");
            item.setPinyinsortidx("200A;2009");
            item.setNationidx("606y");
            item.setPicbookidx("615a");
            item.setCallnoidx("905$f");
            item.setAncientvalueidx("606a");
            return item;
        }).collect(Collectors.toList());
        for (MarcIndexItem item : items) {
            param.addMarcIndexItem(item);
        }
        return param;
    }
}
