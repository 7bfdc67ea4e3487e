/*
 * Round-trips one item of each stored type through its storage class under a fixed file name, and
 * checks that a missing file or content that cannot be read loads as an empty list rather than
 * failing. It also checks that clone on the model types returns separate objects that keep their
 * field values.
 */
package com.ixrovik.zatsugaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovik.zatsugaku.model.Answer;
import com.ixrovik.zatsugaku.model.Quiz;
import com.ixrovik.zatsugaku.model.Result;
import com.ixrovik.zatsugaku.model.Score;
import com.ixrovik.zatsugaku.storage.CategoryStorage;
import com.ixrovik.zatsugaku.storage.MenuStorage;
import com.ixrovik.zatsugaku.storage.RecordStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void menusAreSavedAndLoaded() {
        // Each save must report true before the list is read back, and the first item must keep
        // its fields.
        List<Score> menus = new ArrayList<Score>(Arrays.asList(
                new Score().setName("初級").setCorrectCount(3).setWrongCount(5).setSkipCount(7)));
        assertTrue(MenuStorage.saveMenus(context, menus, "menus"));
        Score loaded = MenuStorage.loadMenus(context, "menus").get(0);
        assertEquals("初級", loaded.getName());
        assertEquals(3, loaded.getCorrectCount());
        assertEquals(7, loaded.getSkipCount());
    }

    @Test
    public void categoriesAreSavedAndLoaded() {
        List<Answer> categories = new ArrayList<Answer>(Arrays.asList(
                new Answer().setNumber(4).setText("歴史").setCorrect(true)));
        assertTrue(CategoryStorage.saveCategories(context, categories, "categories"));
        Answer loaded = CategoryStorage.loadCategories(context, "categories").get(0);
        assertEquals(4, loaded.getNumber());
        assertEquals("歴史", loaded.getText());
        assertTrue(loaded.getCorrect());
    }

    @Test
    public void recordsAreSavedAndLoaded() {
        List<Quiz> records = new ArrayList<Quiz>(Arrays.asList(new Quiz().setId(12).setCorrectCount(1)));
        assertTrue(RecordStorage.saveRecords(context, records, "records"));
        Quiz loaded = RecordStorage.loadRecords(context, "records").get(0);
        assertEquals(12, loaded.getId());
        assertEquals(1, loaded.getCorrectCount());
    }

    @Test
    public void missingOrUnreadableFileLoadsAsEmptyList() throws Exception {
        // No file has been written under "none", so this covers the missing-file case.
        assertTrue(MenuStorage.loadMenus(context, "none").isEmpty());
        assertTrue(CategoryStorage.loadCategories(context, "none").isEmpty());
        // Writes plain text where a stored list is expected, to check that unreadable content also
        // loads as empty.
        FileOutputStream out = context.openFileOutput("broken", Context.MODE_PRIVATE);
        out.write("not a list".getBytes("UTF-8"));
        out.close();
        assertTrue(RecordStorage.loadRecords(context, "broken").isEmpty());
    }

    @Test
    public void quizResultAndScoreCloneToCopies() {
        Score score = new Score().setName("中級").setCorrectCount(2);
        // The copy is a different object that keeps the name and correct count.
        Score scoreCopy = (Score) score.clone();
        assertNotSame(score, scoreCopy);
        assertEquals("中級", scoreCopy.getName());
        assertEquals(2, scoreCopy.getCorrectCount());

        Quiz quizCopy = (Quiz) new Quiz().setId(5).clone();
        assertEquals(5, quizCopy.getId());

        // The cloned Result's score must equal the original's by equals.
        Result result = new Result().setScore(score);
        assertEquals(score, ((Result) result.clone()).getScore());
    }
}
