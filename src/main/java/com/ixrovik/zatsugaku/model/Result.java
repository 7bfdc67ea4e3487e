/*
 * Pairs a chosen Answer with the Score it produced, built with chained setters.
 */
package com.ixrovik.zatsugaku.model;

import java.io.Serializable;

public class Result implements Serializable, Cloneable {
    private Answer answer;
    private Score score;

    public Result setAnswer(Answer answer) {
        this.answer = answer;
        return this;
    }

    public Result setScore(Score score) {
        this.score = score;
        return this;
    }

    public Answer getAnswer() {
        return answer;
    }

    public Score getScore() {
        return score;
    }

    /**
     * Shallow copy: the clone points at the same Answer and Score objects, so clone those too for
     * an independent copy.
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
