/*
 * Stands in for the maker's MARC record library: one ISO 2709 record read with marc4j, with only
 * the reading the indexer needs.
 */
package com.bravetor.MarcUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.marc4j.MarcStreamReader;
import org.marc4j.marc.ControlField;
import org.marc4j.marc.DataField;
import org.marc4j.marc.Record;
import org.marc4j.marc.Subfield;
import org.marc4j.marc.VariableField;

/**
 * A parsed MARC record (leader, control fields, data fields with indicators and subfields).
 */
public class Marc2 {

    private final Record record;

    /**
     * Reads the first record of content. ISO 2709 lengths and offsets count bytes, so the text is
     * encoded with charset, the structure is read byte for byte (ISO-8859-1), and every field and
     * subfield value is then decoded with charset. Throws an unchecked exception (marc4j's
     * MarcException, or an unknown charset) when no record can be read.
     */
    public Marc2(String content, String charset) {
        Charset cs = Charset.forName(charset);
        record = new MarcStreamReader(new ByteArrayInputStream(content.getBytes(cs)), "ISO-8859-1").next();
        for (ControlField field : record.getControlFields()) {
            field.setData(decode(field.getData(), cs));
        }
        for (DataField field : record.getDataFields()) {
            for (Subfield subfield : field.getSubfields()) {
                subfield.setData(decode(subfield.getData(), cs));
            }
        }
    }

    private static String decode(String latin1, Charset cs) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), cs);
    }

    /**
     * The occurrences of a tag in record order: ControlField for 001-009, DataField otherwise.
     */
    public List<VariableField> getVariableFields(String tag) {
        return record.getVariableFields(tag);
    }

    /**
     * The record as text, one line per field: "LEADER ...", then "001 data", then
     * "200 1 $aTitle$bGMD" (tag, both indicators, subfields).
     */
    public String toPlainString() {
        return record.toString();
    }
}
