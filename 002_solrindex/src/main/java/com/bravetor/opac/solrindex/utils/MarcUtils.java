/*
 * Reads values out of a parsed MARC record using P_MARC index spec strings. Every method runs the
 * spec through items, which splits on ';', trims and drops pieces shorter than three characters.
 * It then uses codes, which takes what follows the tag minus one leading '$'. The tag picks the
 * fields and each code character picks subfields, so a blank spec gives empty results, never null.
 */
package com.bravetor.opac.solrindex.utils;

import com.bravetor.MarcUtil.Marc2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.marc4j.marc.ControlField;
import org.marc4j.marc.DataField;
import org.marc4j.marc.Subfield;
import org.marc4j.marc.VariableField;

/**
 * 按索引项取 MARC 值。索引项为 ";" 分隔的若干项，每项是 3 位字段号、可选的 "$" 和一个或多个子字段代码
 * （区分大小写），如 "701$abcg;711$a;700$a"、"606y"、"200A;2009"。控制字段（001-009）取字段数据。
 */
public class MarcUtils {

    /**
     * 所有值平铺：按索引项顺序、字段出现顺序、字段内子字段顺序。没有值时返回空数组，不返回 null。
     */
    public static String[] getValuesFromMarc(Marc2 marc, String spec) {
        return collect(marc, spec, false);
    }

    /**
     * 每个字段出现一个值：控制字段取数据，数据字段把所列子字段的值按字段内顺序以空格连接；没有所列子字段的出现不计。
     */
    public static String[] getFields(Marc2 marc, String spec) {
        return collect(marc, spec, true);
    }

    /**
     * [索引项][字段出现][子字段代码]：第 k 个值对应该项第 k 个代码，同一字段内重复的子字段以 "]]" 连接，
     * 没有该子字段时为 null。只取数据字段。
     */
    public static String[][][] getInnerFields(Marc2 marc, String spec) {
        List<String> items = items(spec);
        String[][][] result = new String[items.size()][][];
        for (int i = 0; i < items.size(); i++) {
            String codes = codes(items.get(i));
            List<DataField> fields = new ArrayList<>();
            // The tag is the first three characters. Control fields under it are skipped here, so
            // a control tag yields no rows.
            for (VariableField field : marc.getVariableFields(items.get(i).substring(0, 3))) {
                if (field instanceof DataField) {
                    fields.add((DataField) field);
                }
            }
            // Sized by the item's own code count, so the items of one spec can have rows of
            // different widths.
            result[i] = new String[fields.size()][codes.length()];
            for (int j = 0; j < fields.size(); j++) {
                for (int k = 0; k < codes.length(); k++) {
                    List<String> values = new ArrayList<>();
                    for (Subfield subfield : fields.get(j).getSubfields(codes.charAt(k))) {
                        values.add(subfield.getData());
                    }
                    // Example: spec 606$ay on a field $aA1 $aA2 $yY gives the row {A1]]A2, Y};
                    // with no $y in the field the second slot is null.
                    result[i][j][k] = values.isEmpty() ? null : StringUtils.join(values, "]]");
                }
            }
        }
        return result;
    }

    /**
     * 按索引项顺序取第一个非空值，没有时返回 ""。
     */
    public static String getFirstValFromMarc(Marc2 marc, String spec) {
        for (String value : getValuesFromMarc(marc, spec)) {
            if (StringUtils.isNotBlank(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Shared walk for flat and per-field results. Values follow spec item order first, then field
     * order, then subfield order inside the field, never the order of the codes. Example: spec
     * 701$ba on a field $aX $bY gives X, Y flat and "X Y" per field.
     */
    private static String[] collect(Marc2 marc, String spec, boolean joinPerField) {
        List<String> values = new ArrayList<>();
        for (String item : items(spec)) {
            String codes = codes(item);
            for (VariableField field : marc.getVariableFields(item.substring(0, 3))) {
                if (field instanceof ControlField) {
                    // A control field's data is taken whole, whatever codes the item lists.
                    values.add(((ControlField) field).getData());
                    continue;
                }
                List<String> parts = new ArrayList<>();
                for (Subfield subfield : ((DataField) field).getSubfields()) {
                    // indexOf on the code string makes matching case-sensitive, so A and a are
                    // different codes.
                    if (codes.indexOf(subfield.getCode()) >= 0) {
                        parts.add(subfield.getData());
                    }
                }
                if (!joinPerField) {
                    values.addAll(parts);
                } else if (!parts.isEmpty()) {
                    values.add(StringUtils.join(parts, " "));
                }
            }
        }
        return values.toArray(new String[0]);
    }

    private static List<String> items(String spec) {
        List<String> items = new ArrayList<>();
        for (String item : StringUtils.split(StringUtils.trimToEmpty(spec), ';')) {
            if (item.trim().length() >= 3) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String codes(String item) {
        return StringUtils.removeStart(item.substring(3), "$");
    }
}
