/*
 * Lists the files in the download folder, newest first, and offers open, share, rename and delete
 * actions on each row. All state sits in static fields: onAttach stores the activity, onCreateView
 * inflates the layout into vg, and then initUI, initData and initListener must run in that order
 * because each uses what the one before it set. Because initData is static, the downloading
 * fragment calls it to rebuild this list when a download completes, which relies on an earlier
 * onCreateView having set those fields.
 */
package com.lornerex.manager1.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornerex.manager1.R;
import com.lornerex.manager1.adapters.DownloadedAdapter;
import com.lornerex.manager1.adapters.items.FileItem;
import com.lornerex.manager1.controls.Constants;
import com.lornerex.manager1.utils.DownloadUtils;
import com.tormerel.controller.IntentController;
import com.tormerel.controller.ToastController;
import com.tormerel.utils.FileUtils;
import com.tormerel.views.ActionSheet;
import com.tormerel.views.ActionSheetInput;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FragmentDownloaded extends Fragment implements View.OnClickListener {

	/**
	 * Shared by every instance and by static callers; set in onAttach and read by getFileIcon and
	 * all the action handlers.
	 */
	private static Activity activity;
	private static ListView lvDownloads;
	private static DownloadedAdapter downloadedAdapter;
	/**
	 * Backing list for downloadedAdapter; row positions index directly into it, so rename and
	 * delete edit it in place and then notify the adapter.
	 */
	private static ArrayList<FileItem> listData;
	private static ViewGroup vg;

	@Override
	public void onAttach(Activity activity) {
		FragmentDownloaded.activity = activity;
		super.onAttach(activity);
	}

	public static Fragment newInstance(Context context) {
		return new FragmentDownloaded();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's parameters are not resolved against
		// container; the view is kept statically for initUI and initData.
		vg = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
		initUI();
		initData();
		initListener();
		return vg;
	}

	public static void initUI() {
		lvDownloads = (ListView) vg.findViewById(R.id.lvDownloads);
		lvDownloads.setEmptyView(vg.findViewById(R.id.ivEmpty));
		lvDownloads.setFastScrollEnabled(true);
	}

	/**
	 * Rebuilds the list from scratch with a fresh list and adapter, so repeated calls never
	 * duplicate rows. If FILE_ROOT cannot be listed, listFiles yields null, the sort throws, and
	 * the catch leaves an empty list so the empty view shows.
	 */
	public static void initData() {
		try {
			listData = new ArrayList<FileItem>();
			downloadedAdapter = new DownloadedAdapter(activity, listData);
			lvDownloads.setAdapter(downloadedAdapter);
			File[] dListFile = new File(DownloadUtils.FILE_ROOT).listFiles();
			// newest files first
			Arrays.sort(dListFile, new Comparator<File>() {
				// Sorts by modification time, descending: with f1 at 100 and f2 at 200 the result
				// is 1, so f1 sorts after the newer f2.
				public int compare(File f1, File f2) {
					long d1 = f1.lastModified();
					long d2 = f2.lastModified();
					if (d1 < d2) {
						return 1;
					} else if (d1 > d2) {
						return -1;
					} else
						return 0;
				}
			});
			for (int i = 0; i < dListFile.length; i++) {
				File file = dListFile[i];
				// Each row stores the full path, display name, formatted size, formatted time and
				// a drawable id resolved by getFileIcon.
				listData.add(new FileItem(file.toString(), file.getName(),
						FileUtils.getFileSize(file), FileUtils.getFileTime(file),
						getFileIcon(file)));
				downloadedAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void initListener() {
		lvDownloads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				initFileOptions(position);
			}
		});

	}

	/**
	 * Looks up the name from Constants.getFileIcon among this package's drawables; getIdentifier
	 * returns 0 for an unknown name, so both a null name and a missing resource fall back to
	 * icon_file.
	 */
	private static int getFileIcon(File f) {
		String iconName = Constants.getFileIcon(f);
		if (iconName == null) {
			return R.drawable.icon_file;
		} else {
			Resources res = activity.getResources();
			int icon = res.getIdentifier(iconName, "drawable",
					activity.getPackageName());
			if (icon > 0)
				return icon;
			else
				return R.drawable.icon_file;
		}
	}

	/**
	 * The File is resolved once from the row's path when the menu opens, and every action below
	 * acts on that file or on the captured position.
	 */
	private void initFileOptions(final int position) {
		final File file = new File(listData.get(position).getFilePath());
		ActionSheet actionSheet = new ActionSheet(activity);
		actionSheet.addAction(activity.getString(R.string.textviewFileOpen),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								try {
									Method m = StrictMode.class.getMethod(
											"disableDeathOnFileUriExposure");
									m.invoke(null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							String type = FileUtils.getFileMimeType(file);
							intent.setDataAndType(Uri.fromFile(file), type);
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastController.toastShort(activity,
									"Cannot open this file");
							e.printStackTrace();
						}
					}
				});
		actionSheet.addAction(activity.getString(R.string.textviewFileShare),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentController.shareFile(activity, file.toString());
					}
				});
		actionSheet.addAction(activity.getString(R.string.textviewFileRename),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rename(position);
					}
				});
		actionSheet.addAction(activity.getString(R.string.textviewFileDelete),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A second sheet asks for confirmation, so nothing is deleted until its OK
						// action runs.
						ActionSheet actionSheet = new ActionSheet(activity);
						actionSheet
								.setMessage(activity
										.getString(R.string.textviewConfirmDelete));
						actionSheet.addActionOk(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FileUtils.deleteFile(activity, file);
								// Removes by the position captured when the menu opened; the list
								// is not reloaded from disk.
								listData.remove(position);
								downloadedAdapter.notifyDataSetChanged();
							}
						});
						actionSheet.show();
					}
				});
		actionSheet.show();
	}

	/**
	 * Prompts for a new name, prefilled with the current one and fully selected, and renames the
	 * file inside FILE_ROOT.
	 */
	private void rename(final int position) {
		final File mFile = new File(listData.get(position).getFilePath());
		ActionSheetInput actionSheetInput = new ActionSheetInput(activity);
		actionSheetInput.setMessage(getString(R.string.textviewFileRename));
		actionSheetInput.setHint(getString(R.string.hintTypeFileName));
		actionSheetInput.setDefaultText(listData.get(position).getFileName());
		actionSheetInput.setSelectAllOnFocus(true);
		actionSheetInput.setCheckNull(true);
		actionSheetInput.setOnClickOkListener(new ActionSheetInput.OnClickOkListener() {

			@Override
			public void onClickOk(String input) {
				// The target path is FILE_ROOT with the input appended as is.
				File newFile = new File(DownloadUtils.FILE_ROOT + input);
				// Renames only when the name is non-empty, not an existing directory and not an
				// existing file; the row is then updated in place and keeps its sort position.
				if (input.length() != 0 && !newFile.isDirectory()
						&& !newFile.exists()) {
					FileUtils.renameFile(DownloadUtils.FILE_ROOT
							+ mFile.getName(), newFile.toString());
					listData.get(position).setFilePath(newFile.toString());
					listData.get(position).setFileName(newFile.getName());
					downloadedAdapter.notifyDataSetChanged();
				} else if (input.length() != 0 && !newFile.isDirectory()) {
					if (newFile.exists())
						ToastController.toastShort(activity, activity
								.getString(R.string.toastFileNameExisted));
				} else {
					// Covers an empty input and a name that matches an existing directory.
					ToastController.toastShort(activity,
							activity.getString(R.string.toastFileNameNotValid));
				}
			}
		});
		actionSheetInput.show();
	}

}
