/*
 * Feeds hand-built MARC records, holdings and a map of system options through
 * BookIndexer.addBookIndexes, then checks the Solr fields that come out. marc writes a record as
 * UTF-8 ISO 2709 text, param supplies one index item with author, ISBN and title specs, and doc
 * fills the Biblios row and makes the call. fields renders several fields as one string, so a
 * single assertEquals covers them. Option keys and GLOBAL_LIBRARY_CODE switch rules per library,
 * and the indexer also writes back into the Holding objects it receives.
 */
package com.bravetor.opac.solrindex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.opac.solrindex.model.dto.MarcIndexItem;
import com.bravetor.opac.solrindex.model.dto.MarcIndexParam;
import com.bravetor.opac.solrindex.model.po.Biblios;
import com.bravetor.opac.solrindex.model.po.Holding;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.solr.common.SolrInputDocument;
import org.junit.jupiter.api.Test;
import org.marc4j.MarcStreamWriter;
import org.marc4j.marc.DataField;
import org.marc4j.marc.MarcFactory;
import org.marc4j.marc.Record;

public class BookIndexerTest {

    /** UTF-8 ISO 2709 text; each field is "tag|data" (001-009) or "tag|aValue|bValue..." */
    public static String marc(String... fields) throws Exception {
        MarcFactory f = MarcFactory.newInstance();
        Record r = f.newRecord("00000nam0 2200000   450 ");
        for (String spec : fields) {
            // Splitting on "|" leaves the tag first and each later part as a subfield code
            // followed by its value, so a value cannot itself hold "|".
            String[] p = spec.split("\\|");
            // String order puts "001" to "009" below "010", so those tags become control fields
            // with p[1] as data, and any further parts are dropped.
            if (p[0].compareTo("010") < 0) {
                r.addVariableField(f.newControlField(p[0], p[1]));
                continue;
            }
            DataField df = f.newDataField(p[0], ' ', ' ');
            for (int i = 1; i < p.length; i++) {
                df.addSubfield(f.newSubfield(p[i].charAt(0), p[i].substring(1)));
            }
            r.addVariableField(df);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MarcStreamWriter(out, "UTF-8").write(r);
        return out.toString("UTF-8");
    }

    /**
     * doc passes the record's own format, so marcname and booktype 1 always equal those of the
     * Biblios, even for "cnmarc" in lower case.
     */
    static MarcIndexParam param(String marcname) {
        MarcIndexItem item = new MarcIndexItem();
        item.setMarcname(marcname);
        item.setBooktype(1);
        item.setAutidx("701$a");
        item.setIsbnidx("010$a");
        item.setTitidx("200$a;517$a");
        MarcIndexParam param = new MarcIndexParam();
        param.addMarcIndexItem(item);
        return param;
    }

    /**
     * Every record gets bookrecno 1 and booktype 1. The last argument names barcode A2, the copy
     * that holdingStatesAndSystemFilters expects to be treated as ordered.
     */
    static SolrInputDocument doc(String format, String marc, List<Holding> holdings, Map<String, String> options, Biblios b) throws Exception {
        b.setBookrecno(1L).setMarcformat(format).setBooktype(1).setMarccontent(marc);
        return BookIndexer.addBookIndexes(b, holdings, Collections.emptyList(), param(format), options, Collections.singletonList("A2"));
    }

    /** The values of the named fields, each as "[v1, v2]" or "null", joined by " " */
    static String fields(SolrInputDocument d, String names) {
        // getFieldValues gives null for an absent field, and String.valueOf prints it as "null". A
        // present field prints as its collection, such as "[0, 3, 2]".
        return Arrays.stream(names.split(" ")).map(f -> String.valueOf(d.getFieldValues(f))).collect(Collectors.joining(" "));
    }

    static Holding h(String barcode, Integer state, String cirtype, String local) {
        return new Holding().setBarcode(barcode).setState(state).setCirtype(cirtype).setOrglocal(local).setCurlocal(local);
    }

    @Test
    void holdingStatesAndSystemFilters() throws Exception {
        Holding nullState = h("A1", null, "001", "ZK");
        Holding ordering = h("A2", 2, "001", "ZK");
        List<Holding> holdings = Arrays.asList(nullState, ordering, h("A3", 2, "001", "ZK"), h("A4", 2, "009", "ZK"),
                h("A5", 2, "001", "CK"), h("A6", 5, "001", "ZK"), h("A7", 2, "002", "YL").setCurlocal("ZK"));
        Map<String, String> options = new HashMap<>();
        options.put("statefilter", " 5 , ");
        options.put("cirtypefilter", "009");
        options.put("curlocalfilter", "CK");
        options.put("orglocalfilter", "YL");
        options.put("isOpenBravetorEbook", "1");
        options.put("DcResourcesInTheLibToShow", "1");
        // Trace: statefilter " 5 , " drops A6 despite the spaces and empty item, cirtypefilter
        // drops A4, and curlocalfilter drops A5. orglocalfilter drops A7, whose curlocal is ZK but
        // orglocal YL. A1, A2 and A3 remain, giving states 0, 3 and 2 in list order.
        SolrInputDocument d = doc("CNMARC", marc("200|a书"), holdings, options, new Biblios().setIsdcsource(1));

        // null state becomes 0; an ordered copy in state 2 becomes 3 and gives no cirrule
        assertEquals(0, nullState.getState());
        assertEquals(3, ordering.getState());
        assertEquals("[0, 3, 2] [ZK#001] [001] [ZK] [y] [0] [y]", fields(d, "state cirrule cirtype curlocal hasholding ebookflag f_isDcSource"));
        // every copy filtered out: no holding, but ebookflag counts the copies passed in
        d = doc("CNMARC", marc("200|a书"), Collections.singletonList(h("A8", 5, "001", "ZK")), options, new Biblios());
        assertEquals("[n] [0] [n]", fields(d, "hasholding ebookflag f_isDcSource"));
        d = doc("CNMARC", marc("200|a书"), Collections.emptyList(), options, new Biblios());
        // No copies at all give ebookflag 3, against 0 when copies were passed but all filtered
        // out.
        assertEquals("[3]", fields(d, "ebookflag"));
        d = doc("CNMARC", marc("200|a书"), Collections.emptyList(), new HashMap<>(), new Biblios());
        assertEquals("null null", fields(d, "ebookflag f_isDcSource"));
    }

    @Test
    void mainAuthors() throws Exception {
        String record = marc("200|a书", "701|a曹|b雪芹|c(清)|c(Qing)", "701|a高鹗|g(Gao E)", "701|b佚名", "711|a红楼梦研究所", "700|aSmith");
        SolrInputDocument d = doc("cnmarc", record, Collections.emptyList(), new HashMap<>(), new Biblios());
        // For CNMARC, 701 puts $b before $a, and (Qing) and (Gao E) come in lower-cased without
        // parentheses, while (清) does not appear. A 701 with only $b still counts, 711$a is added
        // and 700$a is ignored; lower-case "cnmarc" takes the same rules.
        assertEquals(new HashSet<>(Arrays.asList("雪芹 曹", "qing", "高鹗", "gao e", "佚名", "红楼梦研究所")), new HashSet<>(d.getFieldValues("author_main")));
        // author_meta is a single value: the names of occurrences that have $a, joined by commas
        // without spaces, so 佚名 is missing.
        assertEquals("[雪芹 曹,高鹗,红楼梦研究所]", fields(d, "author_meta"));
        // other formats take 700$a only; with no MARC author the AUTHOR column is the main author
        d = doc("USMARC", record, Collections.emptyList(), new HashMap<>(), new Biblios().setAuthor("Column"));
        assertEquals("[smith] [Smith]", fields(d, "author_main author_meta"));
        d = doc("USMARC", marc("200|a书"), Collections.emptyList(), new HashMap<>(), new Biblios().setAuthor("Column"));
        assertEquals("[column] [Column]", fields(d, "author_main author_meta"));
    }

    @Test
    void isbnCallnoAndTitles() throws Exception {
        // Trace for the isbn check: the blank ISBN column gives way to ISSN 1234-5678, which
        // appears as 12345678 twice. 7-02-000220-X loses its hyphens, is lower-cased and gains
        // 9787020002207. The pbk ISBN is cut to 9787111111111, whose check digit does not fit, so
        // no ten-digit form joins it.
        String record = marc("010|a7-02-000220-X", "010|a978-7-111-11111-1 (pbk)", "200|a[红楼梦]|h12", "517|a石头记", "905|fI242.4/2");
        Holding copy = h("A1", 2, "001", "ZK").setCallno("I242.4/1");
        SolrInputDocument d = doc("CNMARC", record, Collections.singletonList(copy), new HashMap<>(),
                new Biblios().setIsbn(" ").setIssn("1234-5678").setTitle("红楼梦新编"));
        // blank ISBN falls back to the ISSN; ISBN-10 gains its ISBN-13; values are cut to 13
        assertEquals("[12345678, 12345678, 702000220x, 9787020002207, 9787111111111]", fields(d, "isbn"));
        // holding call numbers first, then 905$f; callno is lower-cased, callno_sort keeps the case
        assertEquals("[i242.4/1, i242.4/2] [I242.4/1]", fields(d, "callno callno_sort"));
        // weights are 1 / length: of the cleaned 200$a and of the TITLE column
        assertEquals("[红楼梦] [" + 1f / 3 + "] [" + 1f / 5 + "] [000000000000012]", fields(d, "title200a title200aWeight title200Weight title200h"));
        // The weight is 1f / 3 because the cleaned 200$a has three characters, and 1f / 5 for the
        // five-character TITLE column. 200$h 12 is zero-padded to 15 digits. title gathers the
        // cleaned 200$a, 517$a and the column.
        assertEquals(new HashSet<>(Arrays.asList("红楼梦", "石头记", "红楼梦新编")), new HashSet<>(d.getFieldValues("title")));
    }

    @Test
    void libraryCodes() throws Exception {
        // One options map is reused, and each put replaces GLOBAL_LIBRARY_CODE, so every call sees
        // only the newest code.
        Map<String, String> options = new HashMap<>();
        String record = marc("100|a20240101d2024    km  y0chiy0110    ea", "200|a书", "333|a成人", "701|aCao|e清国", "702|c[清]");
        options.put("GLOBAL_LIBRARY_CODE", "FMM0001");
        assertEquals("[Cao]", fields(doc("CNMARC", record, Collections.emptyList(), options, new Biblios()), "author"));
        options.put("GLOBAL_LIBRARY_CODE", "MZJ0571117");
        // FMM0001 keeps the author's case, while MZJ0571117 lower-cases it and adds f_object and
        // f_level, the latter taken from 333$a.
        assertEquals("[cao] [研究人员, 普通成人] [成人]", fields(doc("CNMARC", record, Collections.emptyList(), options, new Biblios()), "author f_object f_level"));
        options.put("GLOBAL_LIBRARY_CODE", "P1ZJ0571001");
        // nation2 is 701$e; dynasty is 702$c without its brackets.
        assertEquals("[清国] [清]", fields(doc("CNMARC", record, Collections.emptyList(), options, new Biblios()), "nation2 dynasty"));
        // P2GD020003 skips four circulation types and counts booktype 6 as held in its library
        options.put("GLOBAL_LIBRARY_CODE", "P2GD020003");
        assertEquals("[n]", fields(doc("CNMARC", record, Collections.singletonList(h("A1", 2, "026", "ZK")), options, new Biblios()), "hasholding"));
        Biblios b = new Biblios().setLibcode("GD");
        b.setBookrecno(1L).setMarcformat("CNMARC").setBooktype(6).setMarccontent(record);
        // Even with no holdings and a null ordered list, the result is hasholding y, the Biblios
        // libcode as curlibcode, and state 2.
        SolrInputDocument d = BookIndexer.addBookIndexes(b, Collections.emptyList(), Collections.emptyList(), param("CNMARC"), options, null);
        assertEquals("[y] [GD] [2]", fields(d, "hasholding curlibcode state"));
    }
}
