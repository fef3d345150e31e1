/*
 * RecyclerView adapter for a list of square style cards. Each card shows a preview image, and a
 * check mark appears on the card whose position equals EdgeConfig.imageId. The item count is the
 * length of styleDrawables; position 0 uses a bundled drawable and the others load a numbered
 * image through ImageLoader2. Each card carries its position as a tag and shares the click
 * listener passed in, so the caller decides what a tap selects.
 */
package com.garraren.edgelighting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.tool.glide.ImageLoader2;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

public class StyleListAdapter extends RecyclerView.Adapter {
	private Context context;
	private Activity activity;
	private int itemSize;
	private View.OnClickListener clickListener;
	/**
	 * Its 13 entries set the item count to 13; only index 0 is displayed, because other positions
	 * load their image by number.
	 */
	public int[] styleDrawables;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		StyleViewHolder viewHolder= (StyleViewHolder) holder;
		bindStyle(viewHolder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent,viewType);
	}

	public StyleListAdapter(Activity activity,int itemSize,View.OnClickListener clickListener) {
		this.context = activity;
		this.activity = activity;
		this.itemSize = itemSize;
		this.clickListener=clickListener;
		this.styleDrawables=new int[]{
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
				R.drawable.normal_liuhai,
		};
	}
	public StyleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// Falls back to the parent's context only when the adapter was built with a null activity.
		if (context == null) {
			context = parent.getContext();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.hx, parent, false);
		StyleViewHolder viewHolder=new StyleViewHolder(view);
		return viewHolder;
	}
	public void bindStyle(StyleViewHolder viewHolder,int position) {
		// The shared listener reads this tag back to learn which style was tapped.
		viewHolder.card.setTag(position);
		viewHolder.card.setOnClickListener(clickListener);
		//点击后选中的item打上对号图片
		if(EdgeConfig.imageId==position){
			viewHolder.selectedMark.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectedMark.setVisibility(View.GONE);
		}
		// Each card is a square of itemSize pixels.
		viewHolder.container.setLayoutParams(new FrameLayout.LayoutParams(itemSize,itemSize));
		viewHolder.preview.setScaleType(ImageView.ScaleType.FIT_START);
		// The preview takes 70 percent of the card: itemSize 300 gives a centred 210 by 210 image.
		RelativeLayout.LayoutParams previewLp=new RelativeLayout.LayoutParams((int)(itemSize*0.7),(int)(itemSize*0.7));
		previewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewHolder.preview.setLayoutParams(previewLp);
		// 第一项用本地图片，其余从服务器加载
		if(position!=0) {
			// Example: position 3 loads the JniUtils prefix followed by "l_3_little.png".
			ImageLoader2.getInstance().load(JniUtils.getSERVERIMAGEUPFOLDERCATEGORY()+ "l_" + position+"_little.png", viewHolder.preview);
		}else{
			viewHolder.preview.setImageResource(styleDrawables[position]);
		}
	}

	@Override
	public int getItemCount() {
		return styleDrawables.length;
	}

	static class StyleViewHolder extends RecyclerView.ViewHolder{
		public RelativeLayout container;
		public CardView card;
		ImageView preview;
		public ImageView selectedMark;

		/**
		 * The item root must be a CardView or the cast throws.
		 */
		public StyleViewHolder(View itemView) {
			super(itemView);
			card=(CardView)itemView;
			preview=(ImageView)itemView.findViewById(R.id.qv);
			selectedMark=(ImageView)itemView.findViewById(R.id.a3m);
			container=(RelativeLayout)itemView.findViewById(R.id.a16);
		}
	}

}
