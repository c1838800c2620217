/*
 * Converts between integer id arrays and comma-separated strings. arrayToString joins the values
 * with bare commas and no spaces. stringToArray parses leniently. An array without null elements
 * therefore parses back to the same values.
 */
package com.brarato.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选值（如配备、特色的 id）与服务端逗号分隔字符串之间的转换，如 {1, 2, 5} ↔ "1,2,5"。
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * 用逗号连接数组元素；数组为 null 时返回 null。
     */
    public static String arrayToString(Integer[] array) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * 拆分逗号分隔的 id 字符串（容许外层方括号和空格），跳过非数字的片段。
     */
    public static Integer[] stringToArray(String str) {
        List<Integer> list = new ArrayList<>();
        if (str != null) {
            String body = str.trim();
            // A bracket is stripped only when both ends have one, so "[1, 2]" parses like "1,2".
            if (body.startsWith("[") && body.endsWith("]")) {
                body = body.substring(1, body.length() - 1);
            }
            for (String part : body.split(",")) {
                String item = part.trim();
                // Blank pieces, such as those from an empty string or ",,", are skipped along with
                // non-numeric ones. A digit run outside int range makes Integer.valueOf throw.
                if (item.matches("-?\\d+")) {
                    list.add(Integer.valueOf(item));
                }
            }
        }
        // Never returns null: null or fully unparsable input gives an empty array.
        return list.toArray(new Integer[0]);
    }
}
