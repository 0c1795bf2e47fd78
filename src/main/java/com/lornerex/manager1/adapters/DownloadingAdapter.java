/*
 * Keeps an in-memory list of download entries, each a string map keyed by ViewHolder constants and
 * holding at least the URL, and shows each as a row with continue, pause and delete buttons and a
 * progress bar. addItem and removeItem change the list and refresh the view. Button taps go
 * through DownloadBtnListener, which sends the matching command for that row's URL to the download
 * service with startService and updates the row at once: pause and continue swap which button is
 * visible, and delete drops the entry.
 */
package com.lornerex.manager1.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.manager1.R;
import com.lornerex.manager1.services.DownloadService;
import com.tormerel.controller.AnimationController;
import com.tormerel.controller.ColorController;
import com.tormerel.settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadingAdapter extends BaseAdapter {
	private ArrayList<HashMap<Integer, String>> dataList;
	private Context mContext;

	public DownloadingAdapter(Context context) {
		this.mContext = context;
		this.dataList = new ArrayList<HashMap<Integer, String>>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(String url) {
		addItem(url, false);
	}

	public void addItem(String url, boolean isPause) {
		// Appending an empty string turns the flag into the text true or false, since the map
		// holds only strings.
		HashMap<Integer, String> item = ViewHolder.getItemDataMap(url, null, null, isPause+"");
		this.dataList.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(String url) {
		for (int i = 0; i < dataList.size(); i++) {
			String tmp = dataList.get(i).get(ViewHolder.KEY_URL);
			if (tmp.equals(url)) {
				// Decrementing i after a removal re-checks the slot the next entry shifted into,
				// so every entry with this URL is removed, each followed by its own refresh.
				dataList.remove(i--);
				notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the layout is reused from recycled rows; a new ViewHolder and new listeners are
		// built on every call, and the row is tagged with its URL.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_item_downloading, null);
		}
		HashMap<Integer, String> itemDatas = dataList.get(position);
		String url = itemDatas.get(ViewHolder.KEY_URL);
		convertView.setTag(url);
		ViewHolder holder = new ViewHolder(convertView);
		holder.setData(itemDatas);
		holder.ivContinue.setOnClickListener(new DownloadBtnListener(url, holder));
		holder.ivPause.setOnClickListener(new DownloadBtnListener(url, holder));
		holder.ivDelete.setOnClickListener(new DownloadBtnListener(url, holder));
		ColorController.setTintColor(mContext,holder.ivContinue);
		ColorController.setTintColor(mContext,holder.ivPause);
		ColorController.setTintColor(mContext,holder.ivDelete);
		holder.progressBar.getProgressDrawable().setColorFilter(AppSettings.getAppColor(mContext),PorterDuff.Mode.SRC_IN);

		return convertView;
	}

	private class DownloadBtnListener implements View.OnClickListener {
		private String url;
		private ViewHolder mViewHolder;

		public DownloadBtnListener(String url, ViewHolder holder) {
			this.url = url;
			this.mViewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			AnimationController.setAnimationClick(v);
			// Start service to control downloading.
			Intent intent = new Intent("com.lornerex.manager1.services.IDownloadService");
			// Naming the package makes the service intent explicit, which Android 5.0 and later
			// require for startService.
			intent.setPackage("com.lornerex.manager1");
			switch (v.getId()) {
			case R.id.ivPause:
				// Pause downloading.
				intent.putExtra("type", DownloadService.PAUSE);
				intent.putExtra("url", url);
				mContext.startService(intent);
				mViewHolder.ivContinue.setVisibility(View.VISIBLE);
				mViewHolder.ivPause.setVisibility(View.GONE);
				break;
			case R.id.ivContinue:
				// Continue downloading.
				intent.putExtra("type", DownloadService.CONTINUE);
				intent.putExtra("url", url);
				mContext.startService(intent);
				mViewHolder.ivContinue.setVisibility(View.GONE);
				mViewHolder.ivPause.setVisibility(View.VISIBLE);
				break;
			case R.id.ivDelete:
				// Delete and cancel downloading.
				intent.putExtra("type", DownloadService.DELETE);
				intent.putExtra("url", url);
				mContext.startService(intent);
				// The row is removed from the list here, at the same time the delete command is
				// sent.
				removeItem(url);
				break;

			default:
				break;
			}
		}
	}
}
