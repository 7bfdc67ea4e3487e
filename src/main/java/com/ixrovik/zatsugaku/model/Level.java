/*
 * Describes one quiz level: its number, title, question count and cleared count, built with
 * chained setters that return this.
 */
package com.ixrovik.zatsugaku.model;

import java.io.Serializable;

public class Level implements Serializable, Cloneable {
    // レベル
    private int number;
    // タイトル
    private String title;
    // 問題数
    private int questionCount;
    // クリアポイント
    private int clearedCount;

    public int getNumber() {
        return number;
    }

    public Level setTitle(String title) {
        this.title = title;
        return this;
    }

    public Level setNumber(int number) {
        this.number = number;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Level setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
        return this;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public Level setClearedCount(int clearedCount) {
        this.clearedCount = clearedCount;
        return this;
    }

    /**
     * Copies the level field by field; every field is a primitive or an immutable String, so the
     * copy can be changed without affecting the original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch(CloneNotSupportedException e) {
            return null;
        }
    }

    public int getClearedCount() {
        return clearedCount;
    }
}
