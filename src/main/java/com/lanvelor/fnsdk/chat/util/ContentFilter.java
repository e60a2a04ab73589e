/*
 * Masks and detects listed words in chat text. Both word lists are read from package resources on
 * the first call to filter or isSensitive, and are then kept in static fields. filter and
 * isSensitive share one case-insensitive substring search, find. filter replaces each match with
 * asterisks in a copy of the text, and isSensitive reports whether any block word occurs.
 */
package com.lanvelor.fnsdk.chat.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天内容过滤: mask_words.txt 中的词替换为等长的 *, 含 block_words.txt 中词的消息不发出(聊天洗白).
 * 词表为同包下的 UTF-8 资源, 每行一个词, 空行和 # 开头的行忽略; 字母不区分大小写
 */
public class ContentFilter {
    /**
     * Both stay null until load; a non-null maskWords marks the lists as loaded.
     */
    private static List<String> maskWords;
    private static List<String> blockWords;

    public static String filter(String text) {
        if (text == null || text.length() == 0) return text;
        load();
        // Matches are searched in the original text and written to this copy, so masking one word
        // cannot hide another word's match.
        char[] out = text.toCharArray();
        for (String word : maskWords) {
            // Restarting at i + 1 also catches overlapping matches; for example, the word "aa" in
            // "aaa" matches at 0 and 1, so all three characters become *.
            for (int i = find(text, word, 0); i >= 0; i = find(text, word, i + 1)) {
                Arrays.fill(out, i, i + word.length(), '*');
            }
        }
        return new String(out);
    }

    public static boolean isSensitive(String text) {
        if (text == null || text.length() == 0) return false;
        load();
        for (String word : blockWords) {
            // A single block word anywhere in the text is enough.
            if (find(text, word, 0) >= 0) return true;
        }
        return false;
    }

    private static int find(String text, String word, int from) {
        // Stops once the rest of the text is shorter than the word; returns -1 when there is no
        // match.
        for (int i = from; i + word.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, word, 0, word.length())) return i;
        }
        return -1;
    }

    private static synchronized void load() {
        // maskWords is assigned last, so it becomes non-null only after blockWords is ready.
        if (maskWords != null) return;
        blockWords = read("block_words.txt");
        maskWords = read("mask_words.txt");
    }

    /** 文件缺失时返回空表, 对应的过滤不生效 */
    private static List<String> read(String name) {
        List<String> words = new ArrayList<String>();
        // The name is resolved relative to this class's package.
        InputStream in = ContentFilter.class.getResourceAsStream(name);
        if (in == null) return words;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Each line is trimmed before the blank and # checks, so an indented comment line
                // is skipped too.
                if (line.length() > 0 && !line.startsWith("#")) words.add(line);
            }
            reader.close();
        } catch (IOException e) {
            Logger.error("read " + name + ": " + e);
        }
        return words;
    }
}
