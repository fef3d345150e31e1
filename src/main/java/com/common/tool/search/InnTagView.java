/*
 * Lays out a list of tags in three rows, using one of four random arrangements, each tag being a
 * tappable card with a pressed-state background. onFinishInflate builds the three rows, and
 * setTags then fills them. populateTags returns early while the rows are missing, so setTags must
 * come after inflation. Each arrangement reads tags 0 through 6, so the list needs at least seven
 * items, and it records the views in tagViews. A click passes the tapped TagItem to the listener
 * and hides the a3o child on the other slots; setSelectView shows that child on one slot.
 */
package com.common.tool.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class InnTagView extends LinearLayout {
	public static final int SELECTED_COLOR = Color.parseColor("#00BFFF");
	public static final int DEFAULT_COLOR = Color.parseColor("#88363636");

	private Context context;
	private LayoutAnimationController animationController;
	private OnTagClickListener clickListener;
	private List tags;

	public InnTagView(Context context) {
		super(context);
		this.context = context;
	}

	public InnTagView(Context context, AttributeSet attId) {
		super(context, attId);
		this.context = context;
	}
	    
	public InnTagView(Context context, AttributeSet attId, int defStyle) {
		super(context, attId, defStyle);
		this.context = context;
	}
	
	/**
	 * Inflates one card with the layout chosen by isCross, sets its background, click handler and
	 * text, adds it to the given row and returns it.
	 */
	private View createTagView(final TagItem item, final LinearLayout contanier, Boolean isCross) {
		int layoutId = R.layout.er;
		if(isCross) {//交叉
			layoutId = R.layout.er;
		}else {
			layoutId = R.layout.eq;
		}
		
		final FrameLayout frame = (FrameLayout)LayoutInflater.from(context).inflate(layoutId, contanier, false);
		// setBackground exists only from API 16, so older devices keep the inflated layout's own
		// background.
		if(android.os.Build.VERSION.SDK_INT >= 16) {
			frame.setBackground(createBackground(item));
		}
		// The item rides on the view as its tag so the click handler can get it back from the
		// clicked view.
		frame.setTag(item);
		frame.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(clickListener != null && clickListener instanceof OnTagClickListener) {
					if(v != null) {
						Object result = v.getTag();
						if(result != null && result instanceof TagItem) {
							TagItem tag = (TagItem)result;
							// The clicked view is written onto the item so the listener receives
							// both.
							tag.view = v;
							clickListener.onTagClick(tag);
						}
						// hide the selection marker on every other tag
						for(int i=0; i<7; i++){
							// The item's index is compared with slot positions, so it must match
							// the item's position in the tag list, or the tapped card's marker is
							// hidden too.
							if(((TagItem)result).index != i){
								if(tagViews[i]!=null){
									if(tagViews[i].findViewById(R.id.a3o)!=null){
										tagViews[i].findViewById(R.id.a3o).setVisibility(View.GONE);
									}
								}

							}
						}
					}
				}
			}
			
		});
		TextView text = (TextView)frame.findViewById(R.id.a9s);
		text.setText(item.getText());
		contanier.addView(frame);
		return frame;
	}
	
	/**
	 * Row 0 gets tags 0 to 1, row 1 gets tags 2 to 3 and row 2 gets tags 4 to 6. The patterns
	 * differ only in these splits and in which cards use the crossed layout.
	 */
	private void fillLayoutPattern1(int position, LinearLayout contanier) {
		switch (position) {
		case 0:
			tagViews[0] = createTagView((TagItem)tags.get(0), contanier,false);
			tagViews[1] = createTagView((TagItem)tags.get(1), contanier,true);
			break;
		case 1:
			tagViews[2] = createTagView((TagItem)tags.get(2), contanier,true);
			tagViews[3] = createTagView((TagItem)tags.get(3), contanier,false);
			break;
		case 2:
			tagViews[4] = createTagView((TagItem)tags.get(4), contanier,false);
			tagViews[5] = createTagView((TagItem)tags.get(5), contanier,false);
			tagViews[6] = createTagView((TagItem)tags.get(6), contanier,false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same split as pattern 1, with the crossed cards moved to tag 0 and tag 3.
	 */
	private void fillLayoutPattern2(int position, LinearLayout contanier) {
		switch (position) {
		case 0:
			tagViews[0] = createTagView((TagItem)tags.get(0), contanier,true);
			tagViews[1] = createTagView((TagItem)tags.get(1), contanier,false);
			break;
		case 1:
			tagViews[2] = createTagView((TagItem)tags.get(2), contanier,false);
			tagViews[3] = createTagView((TagItem)tags.get(3), contanier,true);
			break;
		case 2:
			tagViews[4] = createTagView((TagItem)tags.get(4), contanier,false);
			tagViews[5] = createTagView((TagItem)tags.get(5), contanier,false);
			tagViews[6] = createTagView((TagItem)tags.get(6), contanier,false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Splits the tags 2, 3, 2 across the rows.
	 */
	private void fillLayoutPattern3(int position, LinearLayout contanier) {
		switch (position) {
		case 0:
			tagViews[0] = createTagView((TagItem)tags.get(0), contanier,true);
			tagViews[1] = createTagView((TagItem)tags.get(1), contanier,false);
			break;
		case 1:
			tagViews[2] = createTagView((TagItem)tags.get(2), contanier,false);
			tagViews[3] = createTagView((TagItem)tags.get(3), contanier,false);
			tagViews[4] = createTagView((TagItem)tags.get(4), contanier,false);
			break;
		case 2:
			tagViews[5] = createTagView((TagItem)tags.get(5), contanier,false);
			tagViews[6] = createTagView((TagItem)tags.get(6), contanier,true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Splits the tags 3, 2, 2 across the rows.
	 */
	private void fillLayoutPattern4(int position, LinearLayout contanier) {
		switch (position) {
		case 0:
			tagViews[0] = createTagView((TagItem)tags.get(0), contanier,false);
			tagViews[1] = createTagView((TagItem)tags.get(1), contanier,false);
			tagViews[2] = createTagView((TagItem)tags.get(2), contanier,false);
			break;
		case 1:
			tagViews[3] = createTagView((TagItem)tags.get(3), contanier,true);
			tagViews[4] = createTagView((TagItem)tags.get(4), contanier,false);
			break;
		case 2:
			tagViews[5] = createTagView((TagItem)tags.get(5), contanier,false);
			tagViews[6] = createTagView((TagItem)tags.get(6), contanier,true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The pressed state is added first because a StateListDrawable uses the first matching state
	 * set, and the empty set matches every state.
	 */
	private StateListDrawable createBackground(TagItem item) {
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable d1 = new GradientDrawable();
		d1.setColor(item.getNormalColor());
		d1.setCornerRadius(item.getCornerRadius());
		GradientDrawable d2 = new GradientDrawable();
		d2.setColor(item.getPressedColor());
		d2.setCornerRadius(item.getCornerRadius());
		drawable.addState(new int[] {android.R.attr.state_pressed}, d2);
		drawable.addState(new int[] {}, d1);
		return drawable;
	}

	/**
	 * Runs once the XML children exist, so the three rows are appended after them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.initLayouts();
	}
	
	private void initLayouts(){
		animationController = new LayoutAnimationController(
				AnimationUtils.loadAnimation(getContext(), R.anim.av));
		animationController.setOrder(LayoutAnimationController.ORDER_RANDOM);
		tagLayouts = new ArrayList();
		View layout = null;
		for(int i=0;i<3;i++){
			// The view is inflated without attaching and then added explicitly; the cast below
			// requires the inflated root to be a LinearLayout.
			layout = LayoutInflater.from(context).inflate(R.layout.es, this, false);
			addView(layout);
			tagLayouts.add((LinearLayout)layout);
		}
	}

	/**
	 * Slot i holds the card for tags.get(i), and every pattern rewrites all seven slots.
	 */
	private View[] tagViews = new View[7];
	private void populateTags() {
		if (tagLayouts==null||tagLayouts.size()<=0
				||tags==null||tags.size()<=0 ) {
			return;
		}
		// pick one of the four layout patterns at random
		int random = (int) (1+ Math.random() * 4);
		// random lies between 1 and 4: Math.random() is below 1, so for example 0.8 gives 1 + 3.2
		// = 4.2, which truncates to 4.
		LinearLayout contanier = null;
		for (int i =0;i<tagLayouts.size();i++) {
			contanier=(LinearLayout)tagLayouts.get(i);
			if(contanier == null){
				continue;
			}
			// Clearing the row first lets setTags run again without duplicating cards.
			contanier.removeAllViews();
			contanier.setLayoutAnimation(animationController);
			// The row index i tells the chosen pattern which slice of the tags goes in this row.
			switch (random) {
			case 1:
				fillLayoutPattern1(i, contanier);
				break;
			case 2:
				fillLayoutPattern2(i, contanier);
				break;
			case 3:
				fillLayoutPattern3(i, contanier);
				break;
			case 4:
				fillLayoutPattern4(i, contanier);
				break;
			default:
				break;
			}
		}
	}
	
	private List tagLayouts;
	public OnTagClickListener getInnTagClickListem() {
		return clickListener;
	}	 
	public List getTags() {
		return tags;
	}
	public void setInnTagClickListem(OnTagClickListener listener) {
		this.clickListener = listener;
	}
	/**
	 * Storing the list rebuilds all rows at once; a call made before inflation leaves them empty
	 * until setTags is called again.
	 */
	public void setTags(List tags) {
		this.tags = tags;
		populateTags();
	}

	/**
	 * An index outside 0 to 6 hides the a3o child on every card.
	 */
	public void setSelectView(int index){
		for(int i=0; i<7; i++){
			if(tagViews[i]!=null&&tagViews[i].findViewById(R.id.a3o)!=null){
				if(i != index){
					tagViews[i].findViewById(R.id.a3o).setVisibility(View.GONE);
				}else {
					tagViews[i].findViewById(R.id.a3o).setVisibility(View.VISIBLE);
				}
			}

		}
	}
}
