/*
 * Binds a list of FileItem records to rows showing an icon, name, size and time. The caller's list
 * is kept by reference, not copied. getView inflates a layout only when no recycled view is given,
 * caches its children in a ViewHolder stored as the row tag, then fills them from the item at that
 * position. Package archives get their icon from getApkIcon; other files use the item's resource
 * id.
 */
package com.lornerex.manager1.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.manager1.R;
import com.lornerex.manager1.adapters.items.FileItem;
import com.tormerel.utils.FileUtils;

import java.util.List;

public class DownloadedAdapter extends BaseAdapter {
	private List<FileItem> listData;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder;
	private Activity activity;
	
	public DownloadedAdapter(Activity context, List<FileItem> arr) {
		activity = context;
		mInflater = LayoutInflater.from(context); 
		this.listData = arr;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the first index of an item equal to this one, so two equal items share the id of
		// the earlier one.
		return listData.indexOf(getItem(position));
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is inflated and its children looked up only for new rows; recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ui_item_downloaded, null);
			viewHolder.ivFileIcon = (ImageView) convertView.findViewById(R.id.ivFileIcon);
			viewHolder.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
			viewHolder.tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
			viewHolder.tvFileTime = (TextView) convertView.findViewById(R.id.tvFileTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FileItem item = listData.get(position);
		// Only the exact extensions apk or APK take the archive path; any other casing, such as
		// Apk, falls back to item.fileIcon.
		if (FileUtils.getFileType(item.filePath)
				.equals("apk") || FileUtils.getFileType(item.filePath).equals("APK")) {
			viewHolder.ivFileIcon.setImageDrawable(getApkIcon(activity, item.filePath));
		} else {
			viewHolder.ivFileIcon.setImageResource(item.fileIcon);
		}
		viewHolder.tvFileName.setText(item.fileName);
		viewHolder.tvFileSize.setText(item.fileSize);
		viewHolder.tvFileTime.setText(item.fileTime);

		return convertView;
	}
	
	public class ViewHolder {
		public TextView tvFileName;
		public TextView tvFileTime;
		public TextView tvFileSize;
		public ImageView ivFileIcon;

	}
	
	//获取应用程序图标 
	public Drawable getApkIcon(Activity mActivity,String filePath) {  
		PackageManager pm = mActivity.getPackageManager(); 
		Drawable d = null;
        PackageInfo info = pm.getPackageArchiveInfo(filePath,  
                PackageManager.GET_ACTIVITIES);  
        if (info != null) {  
            ApplicationInfo appInfo = info.applicationInfo;  
            // Pointing both source paths at the archive lets loadIcon resolve the icon from that
            // uninstalled file; if the archive cannot be parsed, info is null and null is
            // returned, which clears the icon view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {  
                appInfo.sourceDir = filePath;  
                appInfo.publicSourceDir = filePath;  
            }  
            d = appInfo.loadIcon(pm);  
        }
        return d;  
    }  
	
}
