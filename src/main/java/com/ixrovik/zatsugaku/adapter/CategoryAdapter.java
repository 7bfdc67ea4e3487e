/*
 * Turns each Result into a list row that shows its answer text, two score counts, a correct rate
 * and a lock icon. The lock state comes from the app's private shared preferences. getView builds
 * a fresh row and view holder on every call, then fills the holder's views from the Result's
 * Answer and Score.
 */
package com.ixrovik.zatsugaku.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovik.zatsugaku.R;
import com.ixrovik.zatsugaku.model.Answer;
import com.ixrovik.zatsugaku.model.Result;
import com.ixrovik.zatsugaku.model.Score;

import java.util.ArrayList;

/**
 * 正答率表示用にカスタマイズされた一覧用アダプタ
 */
public class CategoryAdapter extends ArrayAdapter<Result> {
	private Context context;
	private LayoutInflater inflater; 
	SharedPreferences prefs = null;

	/**
	 * Resource id 0 is passed because getView inflates its own row layout instead of the
	 * ArrayAdapter default.
	 */
	public CategoryAdapter(Context context, ArrayList<Result> results) {
		super(context, 0, results);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the same preference file name as MenuAdapter, so flags stored under this name are
		// read here.
		prefs = context.getSharedPreferences(
				"COM_IXROVIK_ZATSUGAKU", Context.MODE_PRIVATE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Result result = getItem(position);
		Answer answer = result.getAnswer();
		Score score = result.getScore();
		// A new row is inflated on every call and convertView is never reused, so the holder lives
		// only for this call.
		View v = inflater.inflate(R.layout.item_category_row, null);
		CategoryViewHolder categoryViewHolder = new CategoryViewHolder(
				v);

		// Set Text and number

		if(answer.getText()==null || answer.getText().equals("")){
			// A null or empty answer text falls back to a fixed placeholder message.
			categoryViewHolder.titleView.setText("読み込めませんでした…");
		}else{
			categoryViewHolder.titleView.setText(answer.getText());
		}
		// The 挑戦 label takes getWrongCount and the 正解 label takes getCorrectCount; the rate below
		// divides these same two values.
		categoryViewHolder.questionCountView.setText("挑戦 " + score.getWrongCount());
		categoryViewHolder.correctCountView.setText("正解 " + score.getCorrectCount());
		
		
		// Counts are widened to float so the division keeps fractions: 2 correct over 3 gives
		// 66.67, which %.0f prints as 67.
		float correct = score.getCorrectCount();
		float challenge = score.getWrongCount();
		// With zero correct the rate shows 0%, or a dash when both counts are zero, so this case
		// never reaches the division.
		if(correct == 0 ){
			if( challenge == 0){
				categoryViewHolder.rateView.setText("正解率 -");
			}else{
				categoryViewHolder.rateView.setText("正解率 " + 0 + "%");
			}
		}else{
			String percent = "正解率 "+ String.format("%.0f", correct * 100 / challenge) + "%";
			categoryViewHolder.rateView.setText(percent);	
		}
		
		// The icon shows only when getCorrect is true; key FULC1_ plus the answer number (default
		// false) picks unlock when set, lock otherwise. Other rows use INVISIBLE, which keeps the
		// icon's space.
		if(answer.getCorrect()){
			if(prefs.getBoolean("FULC1_" + answer.getNumber(), false)){
				categoryViewHolder.lockIcon.setImageResource(R.drawable.unlock);
			}else{
				categoryViewHolder.lockIcon.setImageResource(R.drawable.lock);
			}
			categoryViewHolder.lockIcon.setVisibility(View.VISIBLE);
		}else{
			categoryViewHolder.lockIcon.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	class CategoryViewHolder {
		public final ImageView lockIcon;
		public final TextView titleView;
		public final TextView questionCountView;
		public final TextView correctCountView;
		public final TextView rateView;

		CategoryViewHolder(View row) {
			this.lockIcon = row.findViewById(R.id.lock);
			this.titleView = row.findViewById(R.id.txtTitle);
			this.questionCountView = row
					.findViewById(R.id.categoryRateTextView1);
			this.correctCountView = row
					.findViewById(R.id.categoryRateTextView2);
			this.rateView = row.findViewById(R.id.categoryRateTextView3);
		}
	}

}
