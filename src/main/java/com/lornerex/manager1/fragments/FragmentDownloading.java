/*
 * Shows active downloads and keeps their rows in step with broadcasts from the download core.
 * vInit creates the adapter, starts every task through DownloadHelper, then registers a
 * DownloadReceiver for this fragment's action and attaches listeners that add, update, remove or
 * pause rows. Rows are looked up with the download URL as the view tag. The receiver stays
 * registered until onDestroyView.
 */
package com.lornerex.manager1.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.lornerex.manager1.MainActivity;
import com.lornerex.manager1.R;
import com.lornerex.manager1.adapters.DownloadingAdapter;
import com.lornerex.manager1.adapters.ViewHolder;
import com.lornerex.manager1.core.DownloadHelper;
import com.lornerex.manager1.core.DownloadReceiver;
import com.lornerex.manager1.core.DownloadTask;
import com.tormerel.controller.ToastController;

@SuppressLint("InflateParams")
public class FragmentDownloading extends Fragment {

	/**
	 * Static so the listener callbacks and toasts can reach it; set in onAttach, which runs before
	 * onCreateView.
	 */
	private static Activity activity;
	private DownloadingAdapter downloadingAdapter;
	private ListView lvDownloads;
	private DownloadReceiver mReceiver;

	@Override
	public void onAttach(Activity activity) {
		FragmentDownloading.activity = activity;
		super.onAttach(activity);
	}

	public static Fragment newInstance(Context context) {
		return new FragmentDownloading();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
		vInit(vg);
		return vg;
	}

	private void vInit(ViewGroup vg) {
		lvDownloads = (ListView) vg.findViewById(R.id.lvDownloads);
		lvDownloads.setFastScrollEnabled(true);
		downloadingAdapter = new DownloadingAdapter(activity);
		lvDownloads.setAdapter(downloadingAdapter);
		lvDownloads.setEmptyView(vg.findViewById(R.id.ivEmpty));
		DownloadHelper.startAllTask(activity);
		//new a receiver to receive broadcast
		mReceiver = new DownloadReceiver();
		//new a intent filter to interest the broadcast
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this exact action string reach the receiver.
		filter.addAction("com.lornerex.manager1.FragmentDownloading");
		//register the receiver
		activity.registerReceiver(mReceiver, filter);
		mReceiver.setDownloadListener(new DownloadReceiver.DownloadListener() {
			
			@Override
			public void handleAddAction(String url, Intent intent, boolean isPaused) {
				Log.i(FragmentDownloading.class.getSimpleName(), "add new download task");
				if (!TextUtils.isEmpty(url)) {
					downloadingAdapter.addItem(url, isPaused);
				}
			}
			
			@Override
			public void handleCompletedAction(String url, Intent intent) {
				Log.i("DownloadListActivity", "download completed");
				if (!TextUtils.isEmpty(url)) {
					downloadingAdapter.removeItem(url);
				}
				FragmentDownloaded.initData();
				MainActivity.tvTab2.setTextColor(getResources().getColor(R.color.red));
				MainActivity.tvTab2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
			}
			
			@Override
			public void handleProgress(String url, Intent intent) {
				// The speed and progress extras are read as strings and written to the row found
				// by its URL tag; a new ViewHolder wraps that existing view on each update.
				View taskListItem = lvDownloads.findViewWithTag(url);
				ViewHolder viewHolder = new ViewHolder(taskListItem);
				viewHolder.setData(url, intent.getStringExtra("process_speed"),
						intent.getStringExtra("process_progress"));
			}
		});
		mReceiver.setDownloadErrorListener(new DownloadReceiver.DownloadErrorListener() {
			@Override
			public void downloadErrorActions(String url, int errorCode, String errorInfo) {
				// Network loss and timeout call onPause on the row's ViewHolder as well as showing
				// a message; unknown and storage-full errors only show a toast, and other codes
				// are ignored.
				switch (errorCode) {
				case DownloadTask.ERROR_UNKNOWN: // unknow error
					// just toast notify
					ToastController.toastLong(activity, getString(R.string.toastErrorUnKnow));
					break;
				case DownloadTask.ERROR_NETWORK: // network lost error
					// pause the task and toast notify
					ToastController.toastNoInternet(activity);
					View taskListItem = lvDownloads.findViewWithTag(url);
					ViewHolder viewHolder = new ViewHolder(taskListItem);
					viewHolder.onPause();
					break;
				case DownloadTask.ERROR_TIMEOUT: // timeout error
					ToastController.toastLong(activity, getString(R.string.toastErrorTimeOut));
					View view2 = lvDownloads.findViewWithTag(url);
					ViewHolder viewHolder2 = new ViewHolder(view2);
					viewHolder2.onPause();
					break;
				case DownloadTask.ERROR_NO_MEMORY: // sdcard full error
					ToastController.toastLong(activity, getString(R.string.toastErrorSDCardFull));
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		try {
			activity.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}
	
}
