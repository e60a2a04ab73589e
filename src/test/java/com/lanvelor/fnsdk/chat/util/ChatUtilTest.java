/*
 * Plain JUnit checks of the text helpers. ContentFilter must mask listed words regardless of case,
 * flag sensitive phrases, and pass null and empty input through. PinyinConverter must split a name
 * into typed tokens, and SignUtil must produce a lowercase hex digest. A local sortKey rebuilds a
 * name sort order from the tokens.
 */
package com.lanvelor.fnsdk.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class ChatUtilTest {

    @Test
    public void contentFilterMasksAndBlocks() {
        // Each masked word becomes one asterisk per character, whatever its case, and the
        // surrounding punctuation is kept.
        assertEquals("you **** off, ****!", ContentFilter.filter("you FuCk off, shit!"));
        assertEquals("你个**", ContentFilter.filter("你个傻逼"));
        assertEquals("hello", ContentFilter.filter("hello"));
        assertTrue(ContentFilter.isSensitive("便宜代练加qq"));
        assertFalse(ContentFilter.isSensitive("一起打副本"));
        assertNull(ContentFilter.filter(null));
        assertEquals("", ContentFilter.filter(""));
        assertFalse(ContentFilter.isSensitive(null));
        assertFalse(ContentFilter.isSensitive(""));
    }

    @Test
    public void pinyinTokensGiveTheNameOrder() {
        List<PinyinToken> tokens = PinyinConverter.getInstance().convert("小Li子7");
        // Each token reads as type, raw text and pinyin. Chinese characters are type 2, each with
        // its own pinyin. Other runs are type 1 and keep their raw text as pinyin, so Li stays one
        // token and 7 another.
        assertEquals("2 小 xiao|1 Li Li|2 子 zi|1 7 7", describe(tokens));
        assertTrue(PinyinConverter.getInstance().convert(null).isEmpty());
        assertTrue(PinyinConverter.getInstance().convert("").isEmpty());

        // the sort key UserNameComparator builds from the tokens
        List<String> nicks = new ArrayList<String>(Arrays.asList("张三", "Wang", "李四", "阿bo"));
        Collections.sort(nicks, new Comparator<String>() {
            public int compare(String a, String b) {
                return sortKey(a).compareTo(sortKey(b));
            }
        });
        // The keys compare letters regardless of script, so Wang sorts among the Chinese names by
        // its letters.
        assertEquals(Arrays.asList("阿bo", "李四", "Wang", "张三"), nicks);
    }

    @Test
    public void signIsLowerHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
    }

    private static String describe(List<PinyinToken> tokens) {
        StringBuilder sb = new StringBuilder();
        for (PinyinToken t : tokens) {
            sb.append(sb.length() > 0 ? "|" : "").append(t.type).append(' ').append(t.raw).append(' ').append(t.pinyin);
        }
        return sb.toString();
    }

    /**
     * Takes the pinyin for PINYIN tokens and the raw text for the rest, then lowercases the result
     * so Latin letters compare without regard to case.
     */
    private static String sortKey(String nick) {
        StringBuilder sb = new StringBuilder();
        for (PinyinToken t : PinyinConverter.getInstance().convert(nick)) {
            sb.append(t.type == PinyinToken.PINYIN ? t.pinyin : t.raw);
        }
        return sb.toString().toLowerCase();
    }
}
