/*
 * Static helpers that turn a record and its values into fields of a Solr input document. getMarc
 * parses the stored MARC text with the charset of the matching P_MARC row. handleArray, handleList
 * and setToArray normalise value lists, and getIsbnList adds the other form of an ISBN.
 * addMultiIndexes, handleClassFacetIndexes and addBookMetaIndexes write the fields, skipping null
 * and blank values. No state is kept between calls.
 */
package com.bravetor.opac.solrindex.utils;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.solrindex.model.dto.MarcIndexParam;
import com.bravetor.opac.solrindex.model.po.Biblios;
import com.bravetor.opac.solrindex.utils.Constants.LowerOrUpperCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 组装索引文档用的工具方法。
 */
public class IndexDocumentUtils {
    private static final Logger log = LoggerFactory.getLogger(IndexDocumentUtils.class);

    /**
     * 按书目的 MARC 格式和文献类型取 P_MARC 的字符集解析 MARCCONTENT。内容为空或无法解析时返回 null。
     */
    public static Marc2 getMarc(Biblios biblios, MarcIndexParam param) {
        if (StringUtils.isBlank(biblios.getMarccontent())) {
            return null;
        }
        try {
            // getParam never returns null, so a charset is always passed. Any exception from Marc2
            // is logged with the record number and the exception text and then becomes null, which
            // callers must read as an unreadable record.
            return new Marc2(biblios.getMarccontent(), param.getParam(biblios.getMarcformat(), biblios.getBooktype()).getLanguage());
        } catch (Exception e) {
            log.warn("marc parse error, bookrecno: " + biblios.getBookrecno() + ", " + e);
            return null;
        }
    }

    /**
     * 每个值去首尾空格、转大小写（null 为不转）、删去 removeStrs 中的每个串，空值丢弃。null 进 null 出。
     */
    public static String[] handleArray(String[] values, LowerOrUpperCase lowerOrUpperCase, String[] removeStrs) {
        return values == null ? null : handle(Arrays.asList(values), lowerOrUpperCase, removeStrs).toArray(new String[0]);
    }

    /**
     * 同 handleArray。
     */
    public static List<String> handleList(List<String> values, LowerOrUpperCase lowerOrUpperCase, String[] removeStrs) {
        return values == null ? null : handle(values, lowerOrUpperCase, removeStrs);
    }

    /**
     * 同 handleArray，集合转为数组。
     */
    public static String[] setToArray(Set<String> values, LowerOrUpperCase lowerOrUpperCase, String[] removeStrs) {
        return values == null ? null : handle(values, lowerOrUpperCase, removeStrs).toArray(new String[0]);
    }

    /**
     * Worked example: "  ISBN 7-02 " with UPPERCASE and removeStrs {"ISBN", "-"} becomes "ISBN
     * 7-02", then " 702" after both removals, and is kept as "702".
     */
    private static List<String> handle(Collection<String> values, LowerOrUpperCase lowerOrUpperCase, String[] removeStrs) {
        List<String> result = new ArrayList<>();
        for (String value : values) {
            // This also turns a null element into "", which the blank check below then drops.
            value = StringUtils.trimToEmpty(value);
            if (lowerOrUpperCase == LowerOrUpperCase.LOWERCASE) {
                value = value.toLowerCase();
            } else if (lowerOrUpperCase == LowerOrUpperCase.UPPERCASE) {
                value = value.toUpperCase();
            }
            // Removals run in array order on the value after its case has changed, so a lowercase
            // removeStr does not match an UPPERCASE value.
            if (removeStrs != null) {
                for (String removeStr : removeStrs) {
                    value = StringUtils.remove(value, removeStr);
                }
            }
            if (StringUtils.isNotBlank(value)) {
                // Trimmed again because a removal can leave spaces at either end.
                result.add(value.trim());
            }
        }
        return result;
    }

    /**
     * 按首次出现的顺序去重。null 进 null 出。
     */
    public static List<String> removeRepeatedItems(List<String> values) {
        // A LinkedHashSet keeps the first position of each value; a single null element survives.
        return values == null ? null : new ArrayList<>(new LinkedHashSet<>(values));
    }

    public static String[] removeRepeatedItems(String[] values) {
        return values == null ? null : new LinkedHashSet<>(Arrays.asList(values)).toArray(new String[0]);
    }

    /**
     * ISBN 检索值：原值，以及合法时互转的 ISBN-13（978 前缀）或 ISBN-10。空值返回空列表。返回的列表可以继续添加。
     */
    public static List<String> getIsbnList(String isbn) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isBlank(isbn)) {
            return list;
        }
        list.add(isbn);
        // The original is returned exactly as given, and s is only used for the check. A
        // hyphenated ISBN therefore matches neither pattern and yields only itself.
        String s = isbn.trim().toLowerCase();
        if (s.matches("\\d{9}[\\dx]") && s.charAt(9) == isbn10Check(s)) {
            // Example: 702000220x becomes 978 + 702000220 + check digit 7, giving 9787020002207.
            list.add("978" + s.substring(0, 9) + isbn13Check("978" + s));
        } else if (s.matches("978\\d{10}") && s.charAt(12) == isbn13Check(s)) {
            // Only ISBN-13 numbers with the 978 prefix are converted back. The middle nine digits
            // get a fresh ISBN-10 check digit.
            list.add(s.substring(3, 12) + isbn10Check(s.substring(3)));
        }
        return list;
    }

    /** ISBN-10 校验位：前 9 位依次乘 10 到 2，模 11，10 记作 x */
    private static char isbn10Check(String s) {
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (s.charAt(i) - '0') * (10 - i);
        }
        // The outer % 11 maps a remainder of 0 to check digit 0 instead of 11. Example: for
        // 702000220 the sum is 70+0+16+0+0+0+8+6+0 = 100, 100 % 11 = 1, and 11 - 1 = 10, so the
        // check digit is x.
        int check = (11 - sum % 11) % 11;
        return check == 10 ? 'x' : (char) ('0' + check);
    }

    /** ISBN-13 校验位：前 12 位依次乘 1、3，模 10 */
    private static char isbn13Check(String s) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (s.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        // Example: 978702000220 sums to 73, 73 % 10 = 3, and 10 - 3 = 7. The outer % 10 turns a
        // sum ending in 0 into check digit 0.
        return (char) ('0' + (10 - sum % 10) % 10);
    }

    /**
     * 每个非空值加一次 field（多值字段）。values 为 null 或空数组时不加。
     */
    public static void addMultiIndexes(SolrInputDocument sid, String field, Object[] values) {
        if (values == null) {
            return;
        }
        for (Object value : values) {
            // Blankness is judged on toString, but the value itself is added, not its text.
            if (value != null && StringUtils.isNotBlank(value.toString())) {
                sid.addField(field, value);
            }
        }
    }

    /**
     * 同上，超过 maxLength 的值截取前 maxLength 个字符。
     */
    public static void addMultiIndexes(SolrInputDocument sid, String field, String[] values, int maxLength) {
        // StringUtils.left keeps null as null, and the loop above then skips it; shorter values
        // pass through unchanged.
        addMultiIndexes(sid, field, values == null ? null
                : Arrays.stream(values).map(value -> StringUtils.left(value, maxLength)).toArray(String[]::new));
    }

    /**
     * 分类号分面 f_class：每个分类号长 1 到 maxLength 的前缀（中图法的逐级类目，如 t、tp、tp3、tp31、tp312），
     * 以标点结尾的前缀不计，去重。
     */
    public static void handleClassFacetIndexes(SolrInputDocument sid, String[] classes, int maxLength) {
        if (classes == null) {
            return;
        }
        Set<String> prefixes = new LinkedHashSet<>();
        for (String cls : classes) {
            // Example with maxLength 5: I242.4 gives I, I2, I24 and I242. I242. is skipped because
            // it ends with a dot, and I242.4 is past the limit. Case is not changed here.
            for (int i = 1; i <= Math.min(maxLength, cls.length()); i++) {
                if (Character.isLetterOrDigit(cls.charAt(i - 1))) {
                    prefixes.add(cls.substring(0, i));
                }
            }
        }
        // The set keeps first-seen order across all classes, so a prefix shared by several
        // classes, such as I, is added once.
        addMultiIndexes(sid, "f_class", prefixes.toArray(new String[0]));
    }

    /**
     * 书目表中用于显示的字段，原样存为 *_meta（去首尾空格，空值不加）。
     */
    public static void addBookMetaIndexes(SolrInputDocument sid, Biblios biblios) {
        addMeta(sid, "title_meta", biblios.getTitle());
        addMeta(sid, "author_meta", biblios.getAuthor());
        addMeta(sid, "publisher_meta", biblios.getPublisher());
        addMeta(sid, "address_meta", biblios.getAddress());
        addMeta(sid, "pubdate_meta", biblios.getPubdate());
        addMeta(sid, "isbn_meta", biblios.getIsbn());
        addMeta(sid, "issn_meta", biblios.getIssn());
        addMeta(sid, "classno_meta", biblios.getClassno());
        addMeta(sid, "subject_meta", biblios.getSubject());
        addMeta(sid, "page_meta", biblios.getPage());
        addMeta(sid, "price_meta", biblios.getPrice());
    }

    private static void addMeta(SolrInputDocument sid, String field, String value) {
        if (StringUtils.isNotBlank(value)) {
            sid.addField(field, value.trim());
        }
    }
}
