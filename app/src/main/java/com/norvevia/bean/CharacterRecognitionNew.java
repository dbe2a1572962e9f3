/*
 * Same shape as CharacterRecognition, a words_result list of items with one words string each. It
 * uses its own nested item type, so the two list types are not interchangeable.
 */
package com.norvevia.bean;

import java.util.List;

public class CharacterRecognitionNew {
    private List<WordsResultBeanNew> words_result;

    public List<WordsResultBeanNew> getWords_result() { return words_result; }

    public static class WordsResultBeanNew {
        private String words;

        public String getWords() { return words; }
    }
}
