/*
 * Runs the main screen in Robolectric with StubServer started and fixture lists saved under
 * MainActivity's file names. One long test walks the level line, both lists, the posting of saved
 * records, category taps with the lock rule, the ad and the music, in the order the screen
 * produces them. A second test checks the rate text of both adapters on their own.
 */
package com.ixrovik.zatsugaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovik.zatsugaku.adapter.CategoryAdapter;
import com.ixrovik.zatsugaku.adapter.MenuAdapter;
import com.ixrovik.zatsugaku.model.Answer;
import com.ixrovik.zatsugaku.model.Quiz;
import com.ixrovik.zatsugaku.model.Result;
import com.ixrovik.zatsugaku.model.Score;
import com.ixrovik.zatsugaku.storage.CategoryStorage;
import com.ixrovik.zatsugaku.storage.MenuStorage;
import com.ixrovik.zatsugaku.storage.RecordStorage;
import com.ixrovik.zatsugaku.utility.BgmPlayer;
import com.ixrovik.zatsugaku.utility.SoundEffects;

import app.interstitial.InterstitialAdView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Launches the main screen as the host does, with the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during the test is collected, and the last one is taken as the
     * music player.
     */
    private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Robolectric plays no real audio: the host gives every MediaPlayer source a length.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // Registered before the activity starts, so the music player created during startup is
        // caught.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // Correct counts 12 and 1 add up to 13, giving level 2. Each menu row shows 挑戦 from the
        // wrong count, 正解 from the correct count, and pt from the skip count.
        MenuStorage.saveMenus(context, new ArrayList<Score>(Arrays.asList(
                new Score().setName("歴史").setCorrectCount(12).setWrongCount(20).setSkipCount(30),
                new Score().setName("科学").setCorrectCount(1).setWrongCount(2).setSkipCount(5))), MainActivity.MENU_FILE);
        // Categories 1 and 2 are marked correct, and only 1 gets its unlock flag below. Category 3
        // (地理) matches no menu, so it gets an empty Score.
        CategoryStorage.saveCategories(context, new ArrayList<Answer>(Arrays.asList(
                new Answer().setNumber(1).setText("歴史").setCorrect(true),
                new Answer().setNumber(2).setText("科学").setCorrect(true),
                new Answer().setNumber(3).setText("地理").setCorrect(false))), MainActivity.CATEGORY_FILE);
        // Both records are posted when the screen starts, and each server reply comes back as a
        // toast.
        RecordStorage.saveRecords(context, new ArrayList<Quiz>(Arrays.asList(
                new Quiz().setId(101).setCorrectCount(1), new Quiz().setId(102).setCorrectCount(0))),
                MainActivity.RECORD_FILE);
        context.getSharedPreferences("COM_IXROVIK_ZATSUGAKU", Context.MODE_PRIVATE)
                .edit().putBoolean("FULC1_1", true).commit();
    }

    /**
     * Same polling loop as in AdLoaderTest: idle the main looper, sleep 10 ms, give up after 10
     * seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return ShadowToast.showedToast(text); }
        });
    }

    /**
     * True if any form the server received has the field set to the value; used to prove that a
     * post never happened.
     */
    private static boolean posted(String name, String value) {
        for (Map<String, String> fields : StubServer.posts) {
            if (value.equals(fields.get(name))) return true;
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheSavedListsAndJoinsTheAppsParts() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lv.2 雑学入門者4級", text(activity.getWindow().getDecorView(), R.id.txtLevel));

        ListView menus = (ListView) activity.findViewById(R.id.menuList);
        assertEquals(2, menus.getChildCount());
        View first = menus.getChildAt(0);
        assertEquals("歴史", text(first, R.id.txtTitle));
        // 12 correct out of the 20 shown as 挑戦 gives 60%.
        assertEquals("挑戦 20", text(first, R.id.categoryRateTextView1));
        assertEquals("正解 12", text(first, R.id.categoryRateTextView2));
        assertEquals("正解率 60%", text(first, R.id.categoryRateTextView3));
        assertEquals("30pt", text(first, R.id.txtPoint));
        // Rows alternate between the two background colours.
        assertEquals(activity.getColor(R.color.row1_background), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.row2_background),
                ((ColorDrawable) menus.getChildAt(1).getBackground()).getColor());

        ListView categories = (ListView) activity.findViewById(R.id.categoryList);
        assertEquals(3, categories.getChildCount());
        // Row 0 (category 1, flag set) shows the unlock icon and row 1 (category 2, no flag) the
        // lock icon. A category not marked correct has its lock icon hidden.
        ImageView unlocked = (ImageView) categories.getChildAt(0).findViewById(R.id.lock);
        ImageView locked = (ImageView) categories.getChildAt(1).findViewById(R.id.lock);
        assertEquals(R.drawable.unlock, shadowOf(unlocked.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lock, shadowOf(locked.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, categories.getChildAt(2).findViewById(R.id.lock).getVisibility());
        assertEquals("正解率 50%", text(categories.getChildAt(1), R.id.categoryRateTextView3));
        // 科学 has 1 correct out of 2, giving 50%. 地理 had no matching menu, so its empty score shows
        // a dash.
        assertEquals("正解率 -", text(categories.getChildAt(2), R.id.categoryRateTextView3));

        // 保存済みの回答がサーバに届き、その返事が表示される
        waitForToast("request_code=1\nquiz_id=101\ncorrect=1\n");
        // The reply lists the posted fields one per line, so these toasts prove each record's id
        // and count reached the server.
        waitForToast("request_code=1\nquiz_id=102\ncorrect=0\n");

        // カテゴリのタップ: ロック中は送信しない
        final Object soundPool = soundPool();
        // Waits until SoundEffects holds seven loaded ids before tapping, so the button sound can
        // actually play.
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception { return loadedSounds() == 7; }
        });
        // The locked row is tapped first. Only category 1 must reach the server, yet both taps
        // play the button sound, giving two playbacks of btn1.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        waitForToast("request_code=2\ncategory=1\n");
        assertFalse(posted("category", "2"));
        ShadowSoundPool sounds = Shadow.extract(soundPool);
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.btn1).size());

        // 広告が表示される
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
                for (View view : windowManager.getViews()) {
                    if (view instanceof InterstitialAdView) return true;
                }
                return false;
            }
        });

        // BGM は画面が前面にある間だけ鳴る
        MediaPlayer bgm = players.get(players.size() - 1);
        // After pause the player is released (END), not just paused.
        assertTrue(bgm.isPlaying());
        assertEquals(BgmPlayer.PlayState.PLAYING, BgmPlayer.getInstance(activity).getState());
        controller.pause();
        assertEquals(BgmPlayer.PlayState.STOPPED, BgmPlayer.getInstance(activity).getState());
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(bgm)).getState());
    }

    /**
     * Reads SoundEffects' private fields through reflection. Both helpers run only after
     * MainActivity has created the instance, so they pass null as the context.
     */
    private static Object soundPool() throws Exception {
        Field field = SoundEffects.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return field.get(SoundEffects.getInstance(null));
    }

    private static int loadedSounds() throws Exception {
        Field field = SoundEffects.class.getDeclaredField("loadedIds");
        field.setAccessible(true);
        ArrayList<?> ids = (ArrayList<?>) field.get(SoundEffects.getInstance(null));
        // Zero while the list has not been created yet.
        return ids == null ? 0 : ids.size();
    }

    @Test
    public void ratesShowADashWithoutTriesAndZeroWithoutCorrectAnswers() {
        // A score with no wrong answers shows a dash, while 4 wrong and 0 correct shows 0%. Both
        // adapters follow the same rule.
        Score none = new Score().setName("なし");
        Score wrong = new Score().setName("不正解").setWrongCount(4);
        MenuAdapter menus = new MenuAdapter(context, new ArrayList<Score>(Arrays.asList(none, wrong)));
        assertEquals("正解率 -", text(menus.getView(0, null, null), R.id.categoryRateTextView3));
        assertEquals("正解率 0%", text(menus.getView(1, null, null), R.id.categoryRateTextView3));

        Answer plain = new Answer().setText("地理").setCorrect(false);
        CategoryAdapter categories = new CategoryAdapter(context, new ArrayList<Result>(Arrays.asList(
                new Result().setAnswer(plain).setScore(none), new Result().setAnswer(plain).setScore(wrong))));
        assertEquals("正解率 -", text(categories.getView(0, null, null), R.id.categoryRateTextView3));
        assertEquals("正解率 0%", text(categories.getView(1, null, null), R.id.categoryRateTextView3));
    }
}
