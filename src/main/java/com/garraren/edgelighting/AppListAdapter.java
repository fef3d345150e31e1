/*
 * RecyclerView adapter that lists launchable activities, given as ResolveInfo entries. Each row
 * shows the activity's label and icon, plus a switch that is on when its package is in the
 * space-separated lighting whitelist stored in shared preferences. inflateViewHolder creates the
 * rows and bindItem fills them in reverse list order. Every row root carries its position as a tag
 * and shares the one click listener passed in, so the caller resolves taps itself.
 */
package com.garraren.edgelighting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
	private Context context;
	private Activity activity;
	private int itemSize;
	private View.OnClickListener clickListener;
	/**
	 * Read in reverse, so row 0 shows the last entry; a null list gives zero rows through
	 * getItemCount.
	 */
	List<ResolveInfo> apps;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AppViewHolder viewHolder= (AppViewHolder) holder;
		bindItem(viewHolder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent,viewType);
	}

	public AppListAdapter(Activity activity,List<ResolveInfo> apps,int itemSize,View.OnClickListener clickListener) {
		this.context = activity;
		this.activity = activity;
		this.itemSize = itemSize;
		this.clickListener=clickListener;
		this.apps= apps;
		// Uses the application singleton's preference store and editor rather than opening its
		// own.
		prefs=EasyController.getInstance().prefs;
		prefsEditor=EasyController.getInstance().prefsEditor;
	}
	public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// Falls back to the parent's context only when the adapter was built with a null activity.
		if (context == null) {
			context = parent.getContext();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.bj, parent, false);
		AppViewHolder viewHolder=new AppViewHolder(view);
		return viewHolder;
	}
	public void bindItem(AppViewHolder viewHolder,int position) {
		// The tag lets the shared click listener recover which row was tapped; it is the adapter
		// position, not the index into apps.
		viewHolder.rootLayout.setTag(position);
		viewHolder.rootLayout.setOnClickListener(clickListener);
		viewHolder.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		try {
			// Refreshes the static whitelist on every bind, keeping its current value as the
			// default when the key is absent.
			AppHelper.lightingPackages =prefs.getString("packageNamesLighting", AppHelper.lightingPackages);//读取白名单列表
			// Reverse mapping: with 5 apps, position 0 binds apps[4] and position 4 binds apps[0].
			ActivityInfo activity= apps.get(apps.size()-1-position).activityInfo;
			viewHolder.label.setText(activity.loadLabel(context.getPackageManager()).toString());
			viewHolder.icon.setImageDrawable(loadAppIcon(activity.packageName));
			// Padding with spaces matches whole entries only: a list holding " com.ab " does not
			// contain " com.a ", so com.a is not shown as enabled.
			if (AppHelper.lightingPackages.contains(" "+activity.packageName+" ") ) {
				viewHolder.toggle.setChecked(true);
			}else{
				viewHolder.toggle.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the package is not found or loading fails, which leaves the icon view
	 * empty.
	 */
	public Drawable loadAppIcon(String packageName) {
		Drawable iconDrawable = null;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
			iconDrawable = app.loadIcon(context.getPackageManager());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iconDrawable;
	}

	@Override
	public int getItemCount() {
		try {
			return apps!=null?apps.size() : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Caches the row's subviews; the item root must be a FrameLayout or the cast throws.
	 */
	static class AppViewHolder extends RecyclerView.ViewHolder{
		public RelativeLayout container;
		public FrameLayout rootLayout;

		ImageView icon;
		TextView label;
		SwitchCompat toggle;

		public AppViewHolder(View itemView) {
			super(itemView);
			rootLayout=(FrameLayout)itemView;
			container=(RelativeLayout)itemView.findViewById(R.id.a16);
			icon=(ImageView)itemView.findViewById(R.id.qv);
			label=(TextView)itemView.findViewById(R.id.r_);
			toggle=(SwitchCompat)itemView.findViewById(R.id.ot);
		}
	}
}
