/*
 * Builds the main screen from three lists read from app storage: menu scores, categories and saved
 * quiz records. The summed correct counts choose the level line, and each category is paired with
 * the menu score of the same name to fill the category list. Tapping an unlocked category posts
 * its number to the server. Each creation of the screen posts every saved record when a network is
 * connected, and one shared callback shows any server reply as a toast. Music plays while the
 * screen is in front, and an ad is shown as soon as it has loaded.
 */
package com.ixrovik.zatsugaku;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovik.zatsugaku.adapter.CategoryAdapter;
import com.ixrovik.zatsugaku.adapter.MenuAdapter;
import com.ixrovik.zatsugaku.levels.LevelTable;
import com.ixrovik.zatsugaku.model.Answer;
import com.ixrovik.zatsugaku.model.Level;
import com.ixrovik.zatsugaku.model.Quiz;
import com.ixrovik.zatsugaku.model.Result;
import com.ixrovik.zatsugaku.model.Score;
import com.ixrovik.zatsugaku.storage.CategoryStorage;
import com.ixrovik.zatsugaku.storage.MenuStorage;
import com.ixrovik.zatsugaku.storage.RecordStorage;
import com.ixrovik.zatsugaku.task.PostRequestTask;
import com.ixrovik.zatsugaku.task2.HttpPostTask;
import com.ixrovik.zatsugaku.utility.BgmPlayer;
import com.ixrovik.zatsugaku.utility.NetworkUtil;
import com.ixrovik.zatsugaku.utility.NonScrollListView;
import com.ixrovik.zatsugaku.utility.SoundEffects;

import ad.listener.AdLoadListener;
import ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * メイン画面: レベル、メニュー一覧、カテゴリ一覧を表示する
 */
public class MainActivity extends Activity {
	/**
	 * File names passed to the storage classes; the tests save their fixtures under these same
	 * constants, so renaming one changes what both sides read and write.
	 */
	public static final String MENU_FILE = "menus";
	public static final String CATEGORY_FILE = "categories";
	public static final String RECORD_FILE = "records";
	/**
	 * Passed as the second task argument so the server can tell a record post (1) from a category
	 * post (2).
	 */
	public static final String REQUEST_CODE_RECORD = "1";
	public static final String REQUEST_CODE_CATEGORY = "2";

	/**
	 * A single instance serves both task packages, because TaskResultCallback implements both of
	 * their callback interfaces.
	 */
	private final TaskResultCallback taskCallback = new TaskResultCallback();
	private AdLoader adLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final String serverUrl = getString(R.string.server_url);
		// Holds the per-category unlock flags that the click listener reads, keyed by the category
		// number.
		final SharedPreferences prefs = getSharedPreferences("COM_IXROVIK_ZATSUGAKU", Context.MODE_PRIVATE);

		List<Score> menus = MenuStorage.loadMenus(this, MENU_FILE);
		List<Answer> categories = CategoryStorage.loadCategories(this, CATEGORY_FILE);
		List<Quiz> records = RecordStorage.loadRecords(this, RECORD_FILE);

		// 正解数の合計からレベルを求める
		int correctCount = 0;
		// Example: menus with 12 and 1 correct answers give 13, which the level table maps to Lv.2
		// (10 is the first count of level 2).
		for (Score menu : menus) {
			correctCount += menu.getCorrectCount();
		}
		Level level = LevelTable.getInstance().findLevel(correctCount);
		((TextView) findViewById(R.id.txtLevel)).setText("Lv." + level.getNumber() + " " + level.getTitle());

		((NonScrollListView) findViewById(R.id.menuList)).setAdapter(new MenuAdapter(this, new ArrayList<Score>(menus)));

		// カテゴリごとに同じ名前の成績を組み合わせる
		final ArrayList<Result> results = new ArrayList<Result>();
		// Each category gets exactly one Result. When no menu name equals the category text, an
		// empty Score is used. When several menus match, the last one in the list wins, because
		// the loop keeps overwriting score.
		for (Answer category : categories) {
			Score score = new Score();
			for (Score menu : menus) {
				if (menu.getName() != null && menu.getName().equals(category.getText())) {
					score = menu;
				}
			}
			results.add(new Result().setAnswer(category).setScore(score));
		}
		NonScrollListView categoryList = findViewById(R.id.categoryList);
		categoryList.setAdapter(new CategoryAdapter(this, results));
		// The clicked position indexes results, the same list the adapter shows, so both must keep
		// the same order.
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The button sound plays before the lock check, so a tap on a locked category
				// still makes a sound but sends nothing.
				SoundEffects.getInstance(MainActivity.this).play(SoundEffects.SoundId.SE_BUTTON1.getIndex(), true);
				// A category marked correct counts as locked until the boolean "FULC1_" plus its
				// number is true in prefs. Categories not marked correct are always sent.
				Answer category = results.get(position).getAnswer();
				// ロック中のカテゴリは送信しない
				if (category.getCorrect() && !prefs.getBoolean("FULC1_" + category.getNumber(), false)) {
					return;
				}
				// A tap while offline is dropped rather than queued.
				if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
					new HttpPostTask(taskCallback).execute(serverUrl, REQUEST_CODE_CATEGORY, String.valueOf(category.getNumber()));
				}
			}
		});

		SoundEffects.getInstance(this).loadSounds(this);

		// The listener reads the adLoader field only when loading succeeds, and the field is
		// assigned before load() runs. The ad is shown at once instead of being kept for later.
		adLoader = new AdLoader(this, getString(R.string.frame_id), new AdLoadListener() {
			@Override
			public void onLoadSuccess() {
				adLoader.show();
			}
		});
		adLoader.load();

		// 保存済みの回答を送信する
		if (NetworkUtil.isNetworkConnected(this)) {
			// Starts one PostRequestTask per saved record, all sharing taskCallback. Each task
			// sends the record id and its correct count as strings.
			for (Quiz record : records) {
				new PostRequestTask(taskCallback).execute(serverUrl, REQUEST_CODE_RECORD,
						String.valueOf(record.getId()), String.valueOf(record.getCorrectCount()));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting the music on every resume, and stopping it in onPause, keeps it playing only
		// while the screen is in front.
		BgmPlayer.getInstance(this).play(R.raw.bgm, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing -1 with false stops the music; the main screen test checks that the player
		// reaches STOPPED after a pause.
		BgmPlayer.getInstance(this).play(-1, false);
	}

	/**
	 * 両方のタスクの結果を受け取る (onStart が Activity#onStart と重なるため内部クラスで受ける)
	 */
	private class TaskResultCallback implements com.ixrovik.zatsugaku.task.TaskCallback,
			com.ixrovik.zatsugaku.task2.TaskCallback {
		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(int value) {
		}

		@Override
		public void onResult(String result) {
			// Only a non-null reply is toasted; the other callback methods do nothing.
			if (result != null) {
				Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
		}
	}
}
