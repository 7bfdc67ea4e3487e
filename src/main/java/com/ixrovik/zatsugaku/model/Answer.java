/*
 * Holds one answer choice of a quiz: its number, text, correct flag and explanation, set through
 * setters that return this so calls can be chained; instances are Serializable and copied with
 * clone.
 */
package com.ixrovik.zatsugaku.model;

import java.io.Serializable;

public class Answer implements Serializable, Cloneable {
    // 問題番号
    private int number;
    // 選択肢のタイトル
    private String text;
    // 正解/不正解のフラグ
    private Boolean correct;
    // 解説
    private String explanation;

    public int getNumber() {
        return number;
    }

    public Answer setNumber(int number) {
        this.number = number;
        return this;
    }

    public Answer setText(String text) {
        this.text = text;
        return this;
    }

    public Answer setCorrect(Boolean correct) {
        this.correct = correct;
        return this;
    }

    public Answer setExplanation(String explanation) {
        this.explanation = explanation;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns null until setCorrect has been called, because the field is a Boolean wrapper, so a
     * caller that unboxes it needs it set first.
     */
    public Boolean getCorrect() {
        return correct;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch(CloneNotSupportedException e) {
            return null;
        }
    }
}
