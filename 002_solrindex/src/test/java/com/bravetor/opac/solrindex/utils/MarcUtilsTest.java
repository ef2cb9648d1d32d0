/*
 * Writes one small record with marc4j in a chosen charset, opens it with Marc2 and checks the spec
 * strings MarcUtils reads. Each item is a tag, an optional "$" and subfield codes, and items are
 * joined by ";". Results come as a flat array of values, one space-joined string per occurrence,
 * or a table by item, occurrence and code. getMarc is checked for taking its charset from the
 * matching index item.
 */
package com.bravetor.opac.solrindex.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.solrindex.model.dto.MarcIndexItem;
import com.bravetor.opac.solrindex.model.dto.MarcIndexParam;
import com.bravetor.opac.solrindex.model.po.Biblios;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.marc4j.MarcStreamWriter;
import org.marc4j.marc.DataField;
import org.marc4j.marc.MarcFactory;
import org.marc4j.marc.Record;

class MarcUtilsTest {

    private static final MarcFactory F = MarcFactory.newInstance();

    /** ISO 2709 text of a small CNMARC-like record written in the given charset */
    static String iso2709(String charset) throws Exception {
        Record r = F.newRecord("00000nam0 2200000   450 ");
        r.addVariableField(F.newControlField("001", "012000123"));
        // Codes a and A and the digit code 9 sit side by side, showing that codes are
        // case-sensitive and may be digits.
        r.addVariableField(field("200", "a", "红楼梦", "A", "hong lou meng", "9", "hlm", "h", "第1册"));
        // The two $c in one occurrence feed the joined value checked in innerFields.
        r.addVariableField(field("701", "a", "曹", "b", "雪芹", "c", "(清)", "c", "(Qing)", "g", "Cao Xueqin"));
        r.addVariableField(field("701", "a", "高鹗"));
        r.addVariableField(field("606", "a", "长篇小说", "y", "中国"));
        r.addVariableField(field("711", "a", "红楼梦研究所"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MarcStreamWriter writer = new MarcStreamWriter(out, charset);
        writer.write(r);
        writer.close();
        // Decoding with the same charset gives text that Marc2 turns back into these bytes when
        // given that charset.
        return new String(out.toByteArray(), charset);
    }

    /**
     * Arguments come in code, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
     * the last code.
     */
    static DataField field(String tag, String... codeValues) {
        DataField df = F.newDataField(tag, ' ', ' ');
        for (int i = 0; i < codeValues.length; i += 2) {
            df.addSubfield(F.newSubfield(codeValues[i].charAt(0), codeValues[i + 1]));
        }
        return df;
    }

    @Test
    void specGrammar() throws Exception {
        // The charset must be the one the text was written in. For 701$ab, the first 701 gives 曹
        // and 雪芹, and the second only 高鹗 because it has no $b.
        Marc2 marc = new Marc2(iso2709("UTF-8"), "UTF-8");
        // multi-code item, values in field order over every occurrence
        assertArrayEquals(new String[]{"曹", "雪芹", "高鹗"}, MarcUtils.getValuesFromMarc(marc, "701$ab"));
        // item without "$"
        assertArrayEquals(new String[]{"中国"}, MarcUtils.getValuesFromMarc(marc, "606y"));
        // codes are case-sensitive; ";" items are read in order
        assertArrayEquals(new String[]{"hong lou meng", "hlm"}, MarcUtils.getValuesFromMarc(marc, "200A;2009"));
        assertArrayEquals(new String[]{"红楼梦"}, MarcUtils.getValuesFromMarc(marc, "200$a"));
        assertEquals("hong lou meng", MarcUtils.getFirstValFromMarc(marc, "200A;2009"));
        // An absent field gives "", not null.
        assertEquals("", MarcUtils.getFirstValFromMarc(marc, "300$a"));
        // absent field or empty spec: empty array, never null
        assertEquals(0, MarcUtils.getValuesFromMarc(marc, "999$a").length);
        assertEquals(0, MarcUtils.getValuesFromMarc(marc, "").length);
        // getFields: one value per occurrence; control fields give their data
        assertArrayEquals(new String[]{"曹 雪芹", "高鹗"}, MarcUtils.getFields(marc, "701$ab"));
        assertArrayEquals(new String[]{"012000123"}, MarcUtils.getFields(marc, "001"));
    }

    @Test
    void innerFields() throws Exception {
        Marc2 marc = new Marc2(iso2709("UTF-8"), "UTF-8");
        // The result is indexed as [item][occurrence][code]. A missing code is null, repeated $c
        // values are joined by "]]", and 700, absent from the record, gives no occurrences.
        String[][][] inner = MarcUtils.getInnerFields(marc, "701$abcg;711$a;700$a");
        assertEquals(3, inner.length);
        assertArrayEquals(new String[]{"曹", "雪芹", "(清)]](Qing)", "Cao Xueqin"}, inner[0][0]);
        assertArrayEquals(new String[]{"高鹗", null, null, null}, inner[0][1]);
        assertEquals("红楼梦研究所", inner[1][0][0]);
        assertEquals(0, inner[2].length);
    }

    @Test
    void parsesInTheCharsetOfPMarc() throws Exception {
        MarcIndexItem gbk = new MarcIndexItem();
        gbk.setMarcname("CNMARC");
        gbk.setBooktype(1);
        gbk.setLanguage("GBK");
        MarcIndexParam param = new MarcIndexParam();
        param.addMarcIndexItem(gbk);
        Biblios biblios = new Biblios().setMarcformat("CNMARC").setBooktype(1).setMarccontent(iso2709("GBK"));

        // The item's language GBK makes getMarc read the GBK-written content correctly.
        Marc2 marc = IndexDocumentUtils.getMarc(biblios, param);
        assertArrayEquals(new String[]{"红楼梦"}, MarcUtils.getValuesFromMarc(marc, "200$a"));
        assertArrayEquals(new String[]{"红楼梦研究所"}, MarcUtils.getValuesFromMarc(marc, "711$a"));
        // After the leader and 001, index 2 is the 200 field; the three spaces are the separator
        // and the two blank indicators.
        assertEquals("200   $a红楼梦$Ahong lou meng$9hlm$h第1册", marc.toPlainString().split("\n")[2]);
        // blank or unreadable content gives null
        assertNull(IndexDocumentUtils.getMarc(biblios.setMarccontent(" "), param));
        // Text that holds no record also gives null rather than an exception.
        assertNull(IndexDocumentUtils.getMarc(biblios.setMarccontent("not a marc record"), param));
    }
}
