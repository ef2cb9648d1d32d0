/*
 * Shared constants; IndexDocumentUtils reads LowerOrUpperCase when it normalises values.
 */
package com.bravetor.opac.solrindex.utils;

public class Constants {

    /**
     * 索引值的大小写转换；传 null 表示保持原样。
     */
    public enum LowerOrUpperCase {
        LOWERCASE, UPPERCASE
    }
}
