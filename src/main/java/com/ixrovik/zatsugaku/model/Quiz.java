/*
 * Carries one quiz question with what is needed to show and score it: title, hint, image URL,
 * choice texts, correct answers, a fill-in answer, explanation, difficulty, time limit, score,
 * note and correct and wrong tallies. Each setter stores its value and returns this, so a question
 * is built in one chained expression, and getters hand back the stored values. The two lists are
 * stored and returned by reference, not copied.
 */
package com.ixrovik.zatsugaku.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Quiz implements Serializable, Cloneable {
    // 問題番号
    private int id;
    // 解説
    private String explanation;
    // 問題のタイトル
    private String title;
    // ヒント
    private String hint;
    // 選択肢のタイトル
    private ArrayList<String> choices;
    // 選択肢の数
    private int answerCount;
    // 画像URL
    private String imageUrl;
    // 回答済のフラグ
    private int correctCount;
    // 間違えたフラグ
    private int wrongCount;
    // 正答
    private ArrayList<String> answers;
    // 難易度
    private int difficulty;
    // 正答(穴埋め問題用）
    private String correctAnswer;
    // タイムアタック用の制限時間（秒）
    private int timeLimit;
    /**
     * Set and read only through setScore/getScore and setNote/getNote; nothing here derives them
     * from the other fields.
     */
    private int score;
    private String note;

    public Quiz setId(int id) {
        this.id = id;
        return this;
    }

    public Quiz setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in this quiz; answerCount is
     * kept separately and nothing here keeps it equal to choices.size().
     */
    public Quiz setChoices(ArrayList<String> choices) {
        this.choices = choices;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    /**
     * Same aliasing as setChoices: the caller's list becomes this quiz's list.
     */
    public Quiz setAnswers(ArrayList<String> answers) {
        this.answers = answers;
        return this;
    }

    public Quiz setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public Quiz setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
        return this;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public Quiz setExplanation(String explanation) {
        this.explanation = explanation;
        return this;
    }

    public Quiz setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
        return this;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public Quiz setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public Quiz setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
        return this;
    }

    /**
     * Makes a shallow copy: primitives and Strings are copied, but the choices and answers lists
     * are shared. Example: after clone, calling getChoices().add(x) on the copy adds x to the
     * original's list too.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public Quiz setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
        return this;
    }

    public Quiz setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
        return this;
    }

    public Quiz setNote(String note) {
        this.note = note;
        return this;
    }

    public Quiz setScore(int score) {
        this.score = score;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public Quiz setDifficulty(int difficulty) {
        this.difficulty = difficulty;
        return this;
    }

    public String getExplanation() {
        return explanation;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getScore() {
        return score;
    }

    public String getNote() {
        return note;
    }
}
