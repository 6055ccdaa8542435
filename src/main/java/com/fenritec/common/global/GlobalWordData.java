package com.fenritec.common.global;

import com.fenritec.common.api.entry.IteracyWords;

import java.util.List;

/** Process-wide cache of the server word list (entries still DES-encrypted). Java: callers use the field and the accessors. */
public class GlobalWordData {

    public static List<IteracyWords> wordList;

    public static List<IteracyWords> getWordList() {
        return wordList;
    }

    public static void setWordList(List<IteracyWords> list) {
        wordList = list;
    }
}
