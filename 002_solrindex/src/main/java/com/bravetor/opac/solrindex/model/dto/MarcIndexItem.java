/*
 * Carries one P_MARC row's index specs for a MARC format and document type. MarcIndexParam picks
 * the row, and the spec strings are handed to MarcUtils.
 */
package com.bravetor.opac.solrindex.model.dto;

import lombok.Data;

/**
 * 一种 MARC 格式和文献类型的索引项（P_MARC 一行）。索引项写法见 MarcUtils。
 * 默认值即 P_MARC 各列为空时的取值和固定的索引项。
 */
@Data
public class MarcIndexItem {

    /** Marc格式名称 */
    private String marcname = "";

    /** 文献类型 */
    private Integer booktype;

    /** 字符集，解析 MARC 用 */
    private String language = "UTF-8";

    /**
     * A blank spec splits into no items in MarcUtils, so these indexes yield no values unless the
     * row sets them.
     */
    private String autidx = "";
    private String claidx = "";
    private String ctrlidx = "";
    private String isbnidx = "";
    private String ordidx = "";
    private String pubidx = "";
    private String subidx = "";
    private String titidx = "";
    private String uniidx = "";

    private String pubdateidx = "210$d";
    private String priceidx = "010$d";
    private String langidx = "101$a";
    private String pinyinsortidx = "200A;2009";
    private String nationidx = "606y";
    private String picbookidx = "615a";
    private String callnoidx = "905$f";
    private String ancientvalueidx = "606a";
}
