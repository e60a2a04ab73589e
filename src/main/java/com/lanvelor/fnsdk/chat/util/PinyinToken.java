/*
 * Holds one token from PinyinConverter: either one Chinese character with its pinyin, or a run of
 * other characters whose pinyin is the raw text.
 */
package com.lanvelor.fnsdk.chat.util;

/** 昵称拆出的一段: 汉字(带拼音)或一串其他字符 */
public class PinyinToken {
    public static final int LATIN = 1;
    public static final int PINYIN = 2;

    /**
     * Holds LATIN or PINYIN; those are the only values PinyinConverter assigns.
     */
    public int type;
    /** 原文 */
    public String raw;
    /** 汉字为不带声调的拼音, 其他与 raw 相同 */
    public String pinyin;

    /**
     * The constructor is package-private, so outside code reads tokens but doesn't create them.
     */
    PinyinToken(int type, String raw, String pinyin) {
        this.type = type;
        this.raw = raw;
        this.pinyin = pinyin;
    }
}
