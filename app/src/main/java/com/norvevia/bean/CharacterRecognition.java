/*
 * Holds a words_result list whose items each carry one words string; the snake_case name is kept
 * as is, and there is no code or msg.
 */
package com.norvevia.bean;

import java.util.List;

public class CharacterRecognition {
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() { return words_result; }

    public static class WordsResultBean {
        private String words;

        public String getWords() { return words; }
    }
}
