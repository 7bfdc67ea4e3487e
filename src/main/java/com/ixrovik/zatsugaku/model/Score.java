/*
 * Tallies the outcome of one quiz level: a name, a total, and counts of correct, wrong and skipped
 * questions, filled in through chained setters.
 */
package com.ixrovik.zatsugaku.model;

import java.io.Serializable;

public class Score implements Serializable, Cloneable {
    // クイズレベルの得点
    private int total;
    // グラフのラベル
    private String name;
    // 正解した問題数
    private int correctCount;
    // 不正解だった問題数
    private int wrongCount;
    // スキップした問題数
    private int skipCount;

    public Score setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * total is stored as given; nothing here computes it from the three counts or checks that it
     * agrees with them.
     */
    public Score setTotal(int total) {
        this.total = total;
        return this;
    }

    public Score setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
        return this;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public Score setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
        return this;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public Score setSkipCount(int skipCount) {
        this.skipCount = skipCount;
        return this;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public int getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    /**
     * Every field is a primitive or a String, so the copy is independent of the original.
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
}
