/*
 * Splits a nickname into tokens for name sorting. Each character with a pinyin reading becomes its
 * own token; runs of other characters become one token each. One shared instance holds a pinyin4j
 * format set to lowercase, no tones and v for ü.
 */
package com.lanvelor.fnsdk.chat.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/** 昵称转拼音(pinyin4j), 用于按名字排序 */
public class PinyinConverter {
    private static final PinyinConverter INSTANCE = new PinyinConverter();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    /** 每个汉字一段(取第一个读音), 其间的其他字符连成一段; null 或空串得空表 */
    public List<PinyinToken> convert(String text) {
        List<PinyinToken> tokens = new ArrayList<PinyinToken>();
        // Null and empty input both give an empty list; for the empty string the loop never runs.
        if (text == null) return tokens;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                // A format exception leaves readings null, so the character is handled as a
                // non-Chinese one.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
            }
            if (readings == null || readings.length == 0) {
                run.append(c);
                continue;
            }
            // Before a Chinese character, any pending run of other characters is flushed, which
            // keeps the tokens in input order. For example, "ab张c" yields "ab", then 张 as "zhang",
            // then "c".
            if (run.length() > 0) {
                tokens.add(new PinyinToken(PinyinToken.LATIN, run.toString(), run.toString()));
                run.setLength(0);
            }
            // For characters with several readings, only the first one is used.
            tokens.add(new PinyinToken(PinyinToken.PINYIN, String.valueOf(c), readings[0]));
        }
        // Flushes the trailing run that no Chinese character ended.
        if (run.length() > 0) {
            tokens.add(new PinyinToken(PinyinToken.LATIN, run.toString(), run.toString()));
        }
        return tokens;
    }
}
