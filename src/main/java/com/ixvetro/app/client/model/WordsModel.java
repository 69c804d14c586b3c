/*
 * Holds a list of single-field Words entries rather than plain strings, so callers read each entry
 * through getWord.
 */
package com.ixvetro.app.client.model;

import java.util.List;

/**
 * 热搜词
 */
public class WordsModel {
    private List<Words> data;

    public List<Words> getData() {
        return data;
    }

    public void setData(List<Words> data) {
        this.data = data;
    }

    public static class Words {
        private String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
