/*
 * Turns each Score into a menu row that shows its name, two counts, a correct rate and a point
 * value, switching between two row layouts by position. getView inflates a fresh row on each call
 * and fills it through a holder. The rate rules match CategoryAdapter.
 */
package com.ixrovik.zatsugaku.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrovik.zatsugaku.R;
import com.ixrovik.zatsugaku.model.Score;

import java.util.ArrayList;

/**
 * 正答率表示用にカスタマイズされた一覧用アダプタ
 */
public class MenuAdapter extends ArrayAdapter<Score> {
	private Context context;
	private LayoutInflater inflater; 
	SharedPreferences prefs = null;

	public MenuAdapter(Context context, ArrayList<Score> scores) {
		super(context, 0, scores);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefs = context.getSharedPreferences(
				"COM_IXROVIK_ZATSUGAKU", Context.MODE_PRIVATE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Score menu = getItem(position);
		View v;
		// 行ごとにレイアウトを交互に切り替える
		if(position % 2 ==0 ){
			v = inflater.inflate(R.layout.item_menu_row1, null);
		}else{
			v = inflater.inflate(R.layout.item_menu_row2, null);
		}
		MenuViewHolder menuViewHolder = new MenuViewHolder(v);

		// Set Text and number
		if(menu.getName()==null || menu.getName().equals("")){
			// A null or empty name falls back to a fixed placeholder message.
			menuViewHolder.titleView.setText("読み込めませんでした…");
		}else{
			menuViewHolder.titleView.setText(menu.getName());
		}
		menuViewHolder.questionCountView.setText("挑戦 " + menu.getWrongCount());
		menuViewHolder.correctCountView.setText("正解 " + menu.getCorrectCount());
		// Rate is correct times 100 over the wrong count, so 1 and 4 give 25%. Zero correct gives
		// 0%, or a dash when both are zero.
		float correct = menu.getCorrectCount();
		float challenge = menu.getWrongCount();
		if(correct == 0 ){
			if( challenge == 0){
				menuViewHolder.rateView.setText("正解率 -");
			}else{
				menuViewHolder.rateView.setText("正解率 " + 0 + "%");
			}
		}else{
			String percent = "正解率 "+ String.format("%.0f", correct * 100 / challenge) + "%";
			menuViewHolder.rateView.setText(percent);	
		}
		// Shows the skip count followed by pt, so 12 shows as 12pt.
		menuViewHolder.pointView.setText(String.format( menu.getSkipCount() + "pt"));

		return v;
	}

	class MenuViewHolder {
		public final TextView pointView;
		public final TextView titleView;
		public final TextView questionCountView;
		public final TextView correctCountView;
		public final TextView rateView;

		MenuViewHolder(View row) {
			this.pointView = row.findViewById(R.id.txtPoint);
			this.titleView = row.findViewById(R.id.txtTitle);
			this.questionCountView = row
					.findViewById(R.id.categoryRateTextView1);
			this.correctCountView = row
					.findViewById(R.id.categoryRateTextView2);
			this.rateView = row.findViewById(R.id.categoryRateTextView3);
		}
	}

}
