/*
 * Shows one ViewPager page per city held by the activity's WeatherModel. Each page holds current
 * conditions, a daily forecast list and line view, an hourly strip and an optional native ad, and
 * a PageIndicator marker follows the selected page. onCreateView reads the model's city list and
 * its condition, daily and hourly maps, all keyed by city key, and registers the fragment as an
 * Observer, so each model notification reposts notifyDataSetChanged onto the pager. Because
 * getItemPosition returns POSITION_NONE, each such notification makes the pager rebuild its live
 * pages, and instantiateItem takes page views from a reuse pool instead of inflating new ones.
 * Selecting a page stores the automatic-positioning flag and the chosen city in WeatherSettings,
 * and asks the activity to switch its weather effect to that city's first forecast day.
 */
package com.common.tool.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.utils.SizeUtil;
import com.common.tool.weather.BrokenLineView.TemperatureWrap;
import com.common.tool.weather.CityWeather.City;
import com.common.tool.weather.CityWeather.CurrentConditions;
import com.common.tool.weather.CityWeather.Day;
import com.common.tool.weather.CityWeather.Forecasts;
import com.common.tool.weather.CityWeather.Hour;
import com.common.tool.weather.CityWeather.HourForecasts;
import com.common.ui.PageIndicator;
import com.common.ui.PageIndicator.MarkerStyle;
import com.example.king.adlibrary.facebook.AdLoader;
import com.example.king.adlibrary.facebook.bean.FbAdBean;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fenvilin.control_center.R;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Two roles besides the fragment: click listener for every page's switcher button, whose tag is
 * that page's PageHolder, and Observer of the model's weather observable.
 */
@TargetApi(11)
public class PageWeatherFragment extends Fragment implements View.OnClickListener, Observer{
	private ViewPager mPages;
	private PageIndicator mIndicator;
    /**
     * Overwritten by each page that generatePage builds, so it refers to the most recently
     * generated page.
     */
    private View mStatusBar = null;
    private WeatherModel mModel = null;
    /**
     * City list from the model; its indexes are the pager positions and indicator marker indexes,
     * and the adapter's count comes from its size.
     */
    private ArrayList mCities = null;
    /**
     * Maps a city key to its CurrentConditions; a missing key makes the page blank its
     * current-condition fields.
     */
    private HashMap mConditions = null;
    /**
     * Maps a city key to its Forecasts; days index 0 is treated as the current day everywhere in
     * this class.
     */
    private HashMap mForecasts = null;
    private HashMap mHourForecasts = null;
    /**
     * The accelerating curve drives the outgoing half of the list/line flip in onClick, and the
     * decelerating curve drives the incoming half.
     */
    private Interpolator mAccelerator = new AccelerateInterpolator();
    private Interpolator mDecelerator = new DecelerateInterpolator();
	private CitiesPagerAdapter mAdapter;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// The registration here is paired with deleteObserver in onDetach, so model updates reach
    	// this fragment only while it is attached.
    	mModel = ((CitiesWeatherActivity)getActivity()).getModel();
    	mModel.getWeatherObservable().addObserver(this);
    	
    	View layout = inflater.inflate(R.layout.dv, container, false);
    	mPages = (ViewPager)layout.findViewById(R.id.aa_);
		mIndicator = (PageIndicator)layout.findViewById(R.id.yg);
		
		mModel = ((CitiesWeatherActivity)getActivity()).getModel();
        // The adapter reads these fields, not the model, when it binds each page.
        mConditions = mModel.getCurrentCitiesConditions();
        mForecasts = mModel.getForecasts();
        mHourForecasts = mModel.getHourForecasts();
        mCities = mModel.getCities();

        // Adds one marker per city at the same index as its page; a local city gets the locate
        // drawable and every other city gets the plain current drawable.
        if(mCities != null){
        	for(int index=0; index<mCities.size(); index++){
        		CityWeather.City city = (CityWeather.City)mCities.get(index);
        		if(city.local == true){
        			mIndicator.addMarker(index, 
                            new MarkerStyle(R.drawable.weather_pageindicator_locate, 
                            		R.drawable.weather_pageindicator_default), 
                            true, false);
        		}else{
        			mIndicator.addMarker(index, 
                            new MarkerStyle(R.drawable.weather_pageindicator_current, 
                            		R.drawable.weather_pageindicator_default), 
                            true, false);
        		}
        	}
	 	}
	 	// Starts on marker 0; a later setCurrentItem to another index moves it through
	 	// onPageSelected, because the listener is installed first.
	 	mIndicator.setActiveMarker(0);
	 	
		mAdapter = new CitiesPagerAdapter(getActivity());
		mPages.setAdapter(mAdapter);
		
		mPages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			public void onPageScrollStateChanged(int state) {
			}
			
			// Page 0 switches automatic positioning on; any other page switches it off and stores
			// that city's key and name as the selection, which the restore step in onCreateView
			// reads on the next creation.
			public void onPageSelected(int position) {
				mIndicator.setActiveMarker(position);
				if(position == 0){
					WeatherSettings.setAutomaticPositioning(getActivity(),true,true);
				}else{
					WeatherSettings.setAutomaticPositioning(getActivity(),false,true);
					CityWeather.City city = (CityWeather.City)mModel.getCities().get(position);
					WeatherSettings.setSelectCityKey(getActivity(), city.key,true);
			        WeatherSettings.setSelectedCityName(getActivity(), city.name);
				}
				
				if(mCities != null){
			   		CityWeather.City city = (CityWeather.City)mCities.get(position);
			   		if(city != null && mForecasts != null){
						CityWeather.Forecasts forecasts = (CityWeather.Forecasts)mForecasts.get(city.key);
						if(forecasts != null){
							// Requires the days list to have at least one entry; that first day's
							// icon selects the activity's weather effect.
							CityWeather.Day forecast= (CityWeather.Day)forecasts.days.get(0);
							if(forecast != null){
								((CitiesWeatherActivity)getActivity()).addOrRemoveWeatherEffect(forecast.icon);				
							}
						}
				 	}
				}
			}
		});
		
		//if automatic is open,the list must be started from the first page.
	    if(!WeatherSettings.isAutomaticPositioning(getActivity()))
	    {
	    	// Restores the stored city when automatic positioning is off. The last city whose key
	    	// matches wins, and with no match the index stays 0. For example, keys [a, b, c] with
	    	// stored key b give index 1.
	    	String city_key = WeatherSettings.getCurrentCityKey(getActivity());
			ArrayList<City> cities = mModel.getCities();
			int index = 0;
            for (int i = 0; i < cities.size(); i++) {
                if(i<cities.size())
                if (city_key.equals(cities.get(i).key)) {
                    index = i;
                }
            }
            mPages.setCurrentItem(index);
	    }else{
	    	mPages.setCurrentItem(0);
	    }
		return layout;
    }
    
	/**
	 * getActivity is still available before super.onDetach, so the same observable registered in
	 * onCreateView can be unsubscribed.
	 */
	public void onDetach(){
		mModel = ((CitiesWeatherActivity)getActivity()).getModel();
    	mModel.getWeatherObservable().deleteObserver(this);
		super.onDetach();
	}
	/**
	 * Expects the new city to be appended to the shared list already, since the marker index is
	 * size minus one: after a third city is added the marker goes at index 2. New markers always
	 * use the non-local drawable.
	 */
	public void addCity(final CityWeather.City city){
		mIndicator.addMarker(mCities.size() - 1, 
                new MarkerStyle(R.drawable.weather_pageindicator_current, 
                		R.drawable.weather_pageindicator_default), 
                true, false);
		mPages.getAdapter().notifyDataSetChanged();
		
	}
	/**
	 * Expects the city to be removed from the shared list already; POSITION_NONE then makes the
	 * pager rebuild pages against the shorter list.
	 */
	public void deleteCity(int index){
		mIndicator.removeMarker(index, false);
		mPages.getAdapter().notifyDataSetChanged();
	}
	/**
	 * Builds and binds the city pages. Inside this class, mPages is the adapter's own reuse pool
	 * and shadows the fragment's pager, so pager calls go through PageWeatherFragment.this.mPages.
	 */
	private class CitiesPagerAdapter extends PagerAdapter {
	    private Context mContext = null;
	    /**
	     * Pool of RecyclePage entries. It only grows: destroyItem marks an entry free and
	     * instantiateItem reclaims free entries first.
	     */
	    private ArrayList mPages = null;

	    public CitiesPagerAdapter(Context context) {
	        mContext = context;
	        mPages = new ArrayList();
	        // Runs before any page is generated, and generatePage relies on SizeUtil.dip2px and
	        // getScreenWidth.
	        SizeUtil.reset(mContext);

	        // Ads are requested only when the user has not rated and AppHelper.show_weather_advert is set.
	        if(!AppHelper.isRatedByUser &&AppHelper.show_weather_advert ) {
	            // The ad is requested once per adapter; pages show it only after the load callback
	            // stores it in the fragment's nativeAd field.
	            loadAd();
	        }
	    }
	    /**
	     * Creates mFbNativeAd, which onDestroy releases, and starts a separate load through
	     * AdLoader. The ad that pages display arrives later through MyFBLoadCallback. Any
	     * exception is only printed, which leaves nativeAd null so pages keep the ad container
	     * hidden.
	     */
	    private void loadAd() {
	        try {
	            // FB ad
	            mFbNativeAd = new NativeAd(mContext.getApplicationContext(),AppHelper.getTitleForIndex(mContext, 3));


	            // The same AppHelper.getTitleForIndex value with index 3 is passed both here and
	            // to the NativeAd constructor above.
	            AdLoader.load(mContext.getApplicationContext(), AppHelper.getTitleForIndex(mContext,3),
	            		new MyFBLoadCallback(PageWeatherFragment.this));

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Inflates the ad layout into the container, fills its views from the ad and registers
	     * them for clicks. Any failure hides the whole container. instantiateItem clears the
	     * container first, so each bind starts empty.
	     */
	    public  void bindAdDataToContainer(FrameLayout fb_ad_container, Context context, NativeAd nativeAd){
	        try{
	            fb_ad_container.setVisibility(View.VISIBLE);
	            nativeAd.w();
	            LinearLayout adView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dj,fb_ad_container,false);
	            fb_ad_container.addView(adView);
	            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ak);
	            AdChoicesView adChoicesView= new AdChoicesView(getActivity(),nativeAd,true);
	            // Index 0 places the AdChoices view ahead of any other children of its container.
	            adChoicesContainer.addView(adChoicesView,0);

	            // Create native UI using the ad metadata.
	            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.x5);
	            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.x_);
	            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.x7);

	            TextView nativeAdBody = (TextView) adView.findViewById(R.id.x8);
	            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.x9);
	            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.x0);
	            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.x1);


	            // Setting the Text
	            nativeAdTitle.setText(nativeAd.n());
	            nativeAdSocialContext.setText(nativeAd.o());
	            nativeAdBody.setText(nativeAd.q());
	            // INVISIBLE instead of GONE keeps the button's space in the layout when the ad's
	            // flag is false.
	            nativeAdCallToAction.setVisibility(nativeAd.l() ? View.VISIBLE : View.INVISIBLE);
	            nativeAdCallToAction.setText(nativeAd.p());
	            sponsoredLabel.setText(nativeAd.r());

	            // You can use the following to specify the clickable areas.
	            List<View> clickableViews = new ArrayList<>();
	            clickableViews.add(nativeAdTitle);
	            clickableViews.add(nativeAdSocialContext);
	            clickableViews.add(nativeAdBody);
	            clickableViews.add(nativeAdCallToAction);
	            clickableViews.add(nativeAdMedia);
	            clickableViews.add(nativeAdIcon);
	            // Registers the whole ad view together with the media and icon views; the six
	            // views listed above are the ones that react to clicks.
	            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
	        }catch (Exception e){
	            fb_ad_container.setVisibility(View.GONE);
	            e.printStackTrace();
	        }

	    }

	    /**
	     * Builds one page and its PageHolder, and wires the listeners that never change for the
	     * page's lifetime. City data is bound later in instantiateItem. Only called when the pool
	     * has no free entry.
	     */
	    private View generatePage() {
	        LayoutInflater inflater = LayoutInflater.from(mContext);
	        // Inflated without a parent; instantiateItem attaches it to the pager container.
	        View pageView = inflater.inflate(R.layout.gg, null);

	        FrameLayout fb_ad_container = (FrameLayout)pageView.findViewById(R.id.l7);
	        LinearLayout main_scrollview = (LinearLayout) pageView.findViewById(R.id.container);
	        final ImageView mWallpaper = (ImageView)pageView.findViewById(R.id.c5);
	        ImageLoader2.getInstance().load("http://cdn.example/bg0_fine_day.png", mWallpaper);
	        mStatusBar = pageView.findViewById(R.id.a5n);
	        // The status-bar spacer is made visible only on KitKat and later.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	            mStatusBar.setVisibility(View.VISIBLE);
	 		}
	        // Shared by the temperature view and every daily forecast row. Each of them carries a
	        // URL string as its tag, set in instantiateItem, and a null or non-string tag does
	        // nothing.
	        View.OnClickListener localOnClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					Object localObject = v.getTag();
					if ((localObject instanceof String)) {
						String url = (String)localObject;
						((CitiesWeatherActivity)getActivity()).goToAccuWeather(url);
					}
				}
			};
	        //gg banner
            try{
                View d_ggbanner = pageView.findViewById(R.id.n8);
                // Preference values overwrite the AppHelper statics, with the current statics as
                // defaults.
                AppHelper.show_weather_gift_advert = ((CitiesWeatherActivity)getActivity()).preferences.getBoolean("show_weather_gift_advert", AppHelper.show_weather_gift_advert);
                AppHelper.show_weather_gift_advert_frequent = ((CitiesWeatherActivity)getActivity()).preferences.getInt("show_weather_gift_advert_frequent",AppHelper.show_weather_gift_advert_frequent);
                int show_gift_advert_time = ((CitiesWeatherActivity)getActivity()).preferences.getInt("show_gift_advert_time_weather",1);
                // The banner shows when the user has not rated, the flag is on, and the counter is
                // a multiple of the frequency. With frequency 3, counters 1 and 2 hide it and 3
                // shows it. A frequency of 0 makes the modulo throw, and the catch below absorbs
                // it before the counter is saved.
                if(!AppHelper.isRatedByUser && AppHelper.show_weather_gift_advert &&(show_gift_advert_time % AppHelper.show_weather_gift_advert_frequent == 0)){
                    d_ggbanner.setVisibility(View.VISIBLE);
                }else{
                    d_ggbanner.setVisibility(View.GONE);
                }
                // The counter advances and is committed once per generated page, so pages reused
                // from the pool do not count.
                show_gift_advert_time ++ ;
                ((CitiesWeatherActivity)getActivity()).editor.putInt("show_gift_advert_time_weather", show_gift_advert_time);
                ((CitiesWeatherActivity)getActivity()).editor.commit();

            }catch (Exception e){
                e.printStackTrace();
            }
	        // Page Holder instance add.
	        PageHolder mHolder = new PageHolder();
	        // The holder becomes the root view's tag at the end of this method; instantiateItem
	        // reads it back instead of searching the views again.
	        mHolder.page = pageView;
            mHolder.fb_advert = fb_ad_container;
	        mHolder.city = (TextView)pageView.findViewById(R.id.ex);
	        mHolder.location = (ImageView)pageView.findViewById(R.id.ua);
	        mHolder.templature = (TextView)pageView.findViewById(R.id.a6p);
	        mHolder.templature.setOnClickListener(localOnClickListener);
	        mHolder.description = (TextView)pageView.findViewById(R.id.ab3);
	        mHolder.scope = (TextView)pageView.findViewById(R.id.a6q);
	        mHolder.switcher = (Button)pageView.findViewById(R.id.tp);
	        // onClick uses this tag to reach the list and line views of the same page.
	        mHolder.switcher.setTag(mHolder);
	        mHolder.switcher.setOnClickListener(PageWeatherFragment.this);

	        mHolder.listView = pageView.findViewById(R.id.a2g);
	        mHolder.forecasts = (LinearLayout)pageView.findViewById(R.id.m4);
	        mHolder.forecastList = new ArrayList();

	        mHolder.weather_name_tv = (TextView)pageView.findViewById(R.id.ab7);
	        mHolder.feelsTemp_tv = (TextView)pageView.findViewById(R.id.lc);
	        mHolder.humidity_tv = (TextView)pageView.findViewById(R.id.nu);
	        mHolder.wind_tv = (TextView)pageView.findViewById(R.id.abn);
	        mHolder.wind_desc = (TextView)pageView.findViewById(R.id.abm);
			mHolder.weather_details_foot_tv = (TextView)pageView.findViewById(R.id.ab4);
	        mHolder.details_icon =(ImageView) pageView.findViewById(R.id.i3);
	        mHolder.details_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppHelper.animateSlideUp(v);
				}
			});
	        mHolder.uv_index_tv = (TextView)pageView.findViewById(R.id.a_g);

	        mHolder.mCentigrade = (TextView)pageView.findViewById(R.id.em);
	        mHolder.mFahrenheit = (TextView)pageView.findViewById(R.id.l5);
	        mHolder.unit_change = (View)pageView.findViewById(R.id.a__);
	        mHolder.show_on_edge = (TextView)pageView.findViewById(R.id.a4g);
	        // Flips the stored temperature unit, passing the saved COUNTRY preference, then
	        // redraws every page through the pager's adapter so all values appear in the new unit.
	        View.OnClickListener unitChangeClickListener = new View.OnClickListener(){
	        	public void onClick(View v) {
	        		boolean unit = !WeatherSettings.getTemperatureBoolean(mContext);
	        		String country = EasyController.getInstance().prefs.getString("COUNTRY", "");
	        		WeatherSettings.setTemperatureBoolean(mContext, unit, true,country);
	                PageWeatherFragment.this.mPages.getAdapter().notifyDataSetChanged();
	            }
	        };

	        mHolder.unit_change.setOnClickListener(unitChangeClickListener);
	        ForecastHolder holder = null;
	        // Makes one 42dp row per CityWeather.day_number. instantiateItem fills row i from
	        // forecast day i, so a Forecasts may hold at most this many days.
	        for(int i = 0; i< CityWeather.day_number; i++){

	            View forecastView = inflater.inflate(R.layout.f0, null);
	            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
	            		LinearLayout.LayoutParams.MATCH_PARENT, 
	            		SizeUtil.dip2px(42));

	            holder = new ForecastHolder();
	            holder.item = forecastView;
	            holder.item.setOnClickListener(localOnClickListener);
	            holder.weekTextView = (TextView)forecastView.findViewById(R.id.ab9);
	            holder.iconImageView = (ImageView)forecastView.findViewById(R.id.hi);
	            holder.highTextView = (TextView)forecastView.findViewById(R.id.hh);
	            holder.lowTextView = (TextView)forecastView.findViewById(R.id.hj);
	            mHolder.forecastList.add(holder);
	            mHolder.forecasts.addView(forecastView, itemParam);
	        }

	        mHolder.lineView = pageView.findViewById(R.id.ct);
	        mHolder.forecastsLine = (LinearLayout)pageView.findViewById(R.id.a6_);
	        mHolder.forecastsLineList = new ArrayList();
	        // Each daily and hourly cell is one fifth of the screen width; for example, a 1080px
	        // screen gives 216px cells.
	        int width = SizeUtil.getScreenWidth()/5;
	        for (int j=0; j<CityWeather.day_number; j++) {
	            View forecastLineView = inflater.inflate(R.layout.ez, null);
	            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
	                    width, LinearLayout.LayoutParams.MATCH_PARENT
	                    );


	            ForecastLineHolder holder1 = new ForecastLineHolder();
	            holder1.weekTextView = (TextView)forecastLineView.findViewById(R.id.ab9);
	            holder1.iconImageView = (ImageView)forecastLineView.findViewById(R.id.hi);
	            mHolder.forecastsLineList.add(holder1);

	            mHolder.forecastsLine.addView(forecastLineView, itemParam);
	        }
	        
        	mHolder.hour_ll = (LinearLayout)pageView.findViewById(R.id.nr);
        	mHolder.hour_layout = (LinearLayout)pageView.findViewById(R.id.nq);
	        mHolder.forecastsHourLineList = new ArrayList();
	        ForecastLineHolder holder2 = null;
	        // Creates exactly hour_number hourly cells; instantiateItem shows the strip only when
	        // at least that many hours exist.
	        for(int k=0; k<CityWeather.hour_number; k++){
	        	View hourLineView = inflater.inflate(R.layout.f3, null);
	        	LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
	            		width,LinearLayout.LayoutParams.MATCH_PARENT
	                    );

	        	holder2 = new ForecastLineHolder();
	        	holder2.weekTextView = (TextView)hourLineView.findViewById(R.id.ab9);
	        	holder2.iconImageView = (ImageView)hourLineView.findViewById(R.id.hi);
	        	holder2.hourTemputreView = (TextView)hourLineView.findViewById(R.id.no);

	        	mHolder.forecastsHourLineList.add(holder2);
	        	mHolder.hour_layout.addView(hourLineView, itemParam);
	        }
	        mHolder.brokenLineView = (BrokenLineView)pageView.findViewById(R.id.cu);
	        pageView.setTag(mHolder);
	        return pageView;
	    }

	    /**
	     * Frees the pool entry bound to this position so instantiateItem can reuse it, and
	     * detaches its view. The entry stays in the pool.
	     */
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        View page = null;
	        for (RecyclePage holder : (ArrayList<RecyclePage>)mPages) {
	        	if(holder.position != position){
	        		continue;
	        	}
	        	page = holder.page;
	        	holder.position = RecyclePage.NO_USE_PAGE; 
	        }
	        container.removeView(page);
	    }

	    public int getCount() {
	        // One page per city in the shared list.
	        return mCities.size();
	    }

	    public boolean isViewFromObject(View view, Object object) {
	        // instantiateItem returns the page view itself, so identity is the match.
	        return view == object;
	    }

	    public int getItemPosition(Object object) {
	        // Every notifyDataSetChanged then destroys and re-instantiates the live pages. That is
	        // how unit changes, ad arrival, model updates and city add, delete or sort reach the
	        // screen.
	        return POSITION_NONE;
	    }
	    
	    /**
	     * Takes the first free pool entry or generates a new page, then binds in order: the ad,
	     * the edge label, current conditions, the hourly strip and the daily forecasts. Fields
	     * with no data are cleared, because reused views keep old content.
	     */
	    public Object instantiateItem(ViewGroup container, int position) {
	    	//recycled view 
	    	View pageView = null;
	    	Iterator<RecyclePage> it = mPages.iterator();
	    	while(it.hasNext()){
	    		RecyclePage recycledPage = it.next();
	    		if(recycledPage.position == RecyclePage.NO_USE_PAGE){
	    			pageView = recycledPage.page;
	    			recycledPage.position = position;
	    			break;
	    		}
	    	}
	    	if(pageView == null){
	    		pageView = generatePage();
	    		RecyclePage recycledPageView = new RecyclePage();
	    		recycledPageView.page = pageView;
	    		recycledPageView.position = position;
	    		mPages.add(recycledPageView);
	    	}
	    	
	    	PageHolder holder = (PageHolder)pageView.getTag();
	        try{
                // A reused page may still hold an earlier ad layout.
                holder.fb_advert.removeAllViews();
                if(nativeAd != null){
                    holder.fb_advert.setVisibility(View.VISIBLE);
                    bindAdDataToContainer(holder.fb_advert,mContext ,nativeAd);
                }else{
                    holder.fb_advert.setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.fb_advert.setVisibility(View.GONE);
                e.printStackTrace();
            }
	    	// Highlights this city's edge label in white when its key equals the model's current
	    	// key. When the model has no current key, the first city in the list gets the
	    	// highlight. All other cases get translucent white.
	    	final City city = (City)mCities.get(position);
	    	if(city.key != null&& !city.key.isEmpty() && mModel.getCurrentKey() != null && !mModel.getCurrentKey().isEmpty()){
                if(city.key.equals(mModel.getCurrentKey())){
                    holder.show_on_edge.setTextColor(Color.WHITE);
                }else{
                    holder.show_on_edge.setTextColor(0x99ffffff);
                }
            }else if(city.key != null && !city.key.isEmpty() && mModel.getCities().get(0).key != null && !mModel.getCities().get(0).key.isEmpty()){
                if(city.key.equals(mModel.getCities().get(0).key)){
                    holder.show_on_edge.setTextColor(Color.WHITE);
                }else{
                    holder.show_on_edge.setTextColor(0x99ffffff);
                }
            }else{
                holder.show_on_edge.setTextColor(0x99ffffff);

            }
            // Makes this city current in the model and redraws all pages so the highlight moves.
            holder.show_on_edge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mModel.setCurrentKey(city);
                    PageWeatherFragment.this.mPages.getAdapter().notifyDataSetChanged();
                }
            });

	        holder.city.setText(city.name);

	        if (city.local) holder.location.setVisibility(View.VISIBLE);
	        else holder.location.setVisibility(View.GONE);

	        CurrentConditions condition = (CurrentConditions)mConditions.get(city.key);

	        // true selects Celsius: the C fields are shown for true and the F fields for false.
	        boolean mTemperatureUnit = WeatherSettings.getTemperatureBoolean(getActivity());
	        if (condition != null) {
	        	WeatherUtils.code2Color(condition.icon);
	            if(mTemperatureUnit){
	                holder.templature.setText(condition.temperatureC+"°");
	                holder.feelsTemp_tv.setText(condition.feel_temperatureC+"°");
	            }else{
	                holder.templature.setText(condition.temperatureF+"°");
	                holder.feelsTemp_tv.setText(condition.feel_temperatureF+"°");
	            }
				// Becomes the URL that localOnClickListener opens when the temperature is tapped.
				holder.templature.setTag(condition.url);
	            holder.description.setText(condition.description);
	            holder.weather_name_tv.setText(condition.description);
	            holder.humidity_tv.setText(condition.relative_humidity+"%");
	            holder.wind_desc.setText(condition.wind_direction_local);

	            // Converts km/h to m/s and truncates toward zero: for example, 20 km/h gives 5.55,
	            // shown as 5 m/s.
	            int ms =(int) (condition.wind_speed_metric/3.6);// km/h to m/s
	            holder.wind_tv.setText(ms +" m/s");
	            holder.uv_index_tv.setText(condition.UVIndexText);
	        } else {
	            holder.templature.setText("");
	            holder.templature.setTag(null);
	            holder.feelsTemp_tv.setText("");
	            holder.description.setText("");
	            holder.weather_name_tv.setText("");
	            holder.humidity_tv.setText("");
	            holder.wind_desc.setText("");
	            holder.wind_tv.setText("");
	            holder.uv_index_tv.setText("");
	        }
	        if(mTemperatureUnit){
                holder.mCentigrade.setTextColor(Color.WHITE);
                holder.mFahrenheit.setTextColor(0x99ffffff);
            }else{
                holder.mCentigrade.setTextColor(0x99ffffff);
                holder.mFahrenheit.setTextColor(Color.WHITE);
            }
            
            // forecastview update

	        Forecasts forecasts = (Forecasts)mForecasts.get(city.key);
	        // Both lookups use the city key; a missing entry hides the hourly strip or clears the
	        // daily views.
	        HourForecasts hourForecasts = (HourForecasts)mHourForecasts.get(city.key);
	        // Fewer than hour_number hours hides the strip; any hours beyond that count are
	        // ignored.
	        if(hourForecasts != null && hourForecasts.hours != null && hourForecasts.hours.size() >= CityWeather.hour_number){
	        	holder.hour_ll .setVisibility(View.VISIBLE);
	        }else{
	        	holder.hour_ll.setVisibility(View.GONE);
	        }
	        // The loop below runs only after the size check above has made the strip visible, so
	        // every index in it exists.
	        if(holder.hour_ll.getVisibility() == View.VISIBLE){
	        	for(int i=0; i<CityWeather.hour_number; i++){
		        	Hour forecast = (Hour)hourForecasts.hours.get(i);
		        	
		        	ForecastLineHolder holder2 = (ForecastLineHolder)holder.forecastsHourLineList.get(i);
		        	holder2.iconImageView.setImageResource(WeatherUtils.code2resource(forecast.WeatherIcon));
		        	String dateTime = forecast.DateTime;
			        try {
						// Keeps the text between 'T' and the second ':'; for example, a value
						// containing T14:00:00 shows 14:00. Without a 'T' the raw string is kept.
						// If a 'T' is present but no second ':', substring throws and the catch
						// keeps the raw string.
						int time_t = forecast.DateTime.indexOf('T');
						int first_breake = forecast.DateTime.indexOf(':');
						int second_breake = forecast.DateTime.indexOf(":",first_breake + 1);
						if(time_t != -1){
							dateTime = forecast.DateTime.substring(time_t + 1, second_breake);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			        holder2.weekTextView.setText(dateTime);
			        holder2.hourTemputreView.setText((mTemperatureUnit?forecast.TemperatureC+"":forecast.TemperatureF+"")+"°");
		        }
	        }
	        if (forecasts != null) {
	            Calendar cal = Calendar.getInstance();
	            // Calendar numbers Sunday as 1 up to Saturday as 7.
	            int today = cal.get(Calendar.DAY_OF_WEEK);
	            ArrayList<TemperatureWrap> tempWraps = new ArrayList<TemperatureWrap>();
	            for (int i=0; i<forecasts.days.size(); i++) {
	                Day forecast = (Day)forecasts.days.get(i);
					ForecastHolder forecastHolder = (ForecastHolder)holder.forecastList.get(i);
					forecastHolder.item.setTag(forecast.url);
					forecastHolder.iconImageView.setImageResource(WeatherUtils.code2resource(forecast.icon));

					// The first day also sets the details icon and replaces the description set
					// from current conditions.
					if (i == 0) {
						holder.details_icon.setImageResource(WeatherUtils.code2resource(forecast.icon));
	                    holder.description.setText(forecast.description);
	                    holder.weather_name_tv.setText(forecast.description);

	                    // Only the page currently shown changes the activity's weather effect, so
	                    // pages built off screen do not override it.
	                    if(forecast != null && position == PageWeatherFragment.this.mPages.getCurrentItem()){
	                        ((CitiesWeatherActivity)getActivity()).addOrRemoveWeatherEffect(forecast.icon);
	                    }
	                }

	                int high;
	                int low;
	                // Values are converted only when the forecast's units differ from the chosen
	                // unit; units equal to F (ignoring case) count as Fahrenheit, and anything
	                // else as Celsius.
	                if(mTemperatureUnit){
	                    if(forecast.units.equalsIgnoreCase("F")){
	                        high= WeatherUtils.f2c(forecast.high);
	                        low = WeatherUtils.f2c(forecast.low);
	                    }else{
	                        high= forecast.high;
	                        low = forecast.low;
	                    }
	                }else{
	                    if(forecast.units.equalsIgnoreCase("F")){
	                        high= forecast.high;
	                        low = forecast.low;
	                    }else{
	                        high= WeatherUtils.c2f(forecast.high);
	                        low = WeatherUtils.c2f(forecast.low);
	                    }
	                }

	                TemperatureWrap tempWrap = new TemperatureWrap();
	                tempWrap.high = high;
	                tempWrap.low = low;
	                tempWraps.add(tempWrap);

					forecastHolder.highTextView.setText(String.valueOf(high));
					forecastHolder.lowTextView.setText(String.valueOf(low));

	                // Index 7 selects the string resource used for day 0. Later days use (today +
	                // i - 1) % 7 into names ordered Sunday to Saturday. For example, on Wednesday
	                // (4), day 1 gives 4, which is Thursday, and day 4 gives 0, which is Sunday.
	                int week = 0;
	                if(i==0){
		                // Shown as low then high, for example 12°~20°.
		                String range = low+ "°"+ "~" + high + "°";
		                holder.scope.setText(range);
		                week = 7;
	               }else
	                {
		                week = (today+i-1)%7;
	                }

	                String[] orderedWeeks = new String [8];
	                DateFormatSymbols symbol = new DateFormatSymbols();
	                String weeksArray[] =symbol.getShortWeekdays();
	                for(String week_name : weeksArray){
	                }
	                // getShortWeekdays is indexed by the Calendar constants 1 to 7, so shifting
	                // down by one puts Sunday at 0.
	                for(int j=1; j<=7; j++){
	                	orderedWeeks[j-1] = weeksArray[j];
	                }
	                orderedWeeks[7] = getActivity().getResources().getString(R.string.rl);

	                ForecastLineHolder holder1 = (ForecastLineHolder)holder.forecastsLineList.get(i);
                    holder1.iconImageView.setImageResource(WeatherUtils.code2resource(forecast.icon));
	                holder1.weekTextView.setText(orderedWeeks[week]);
	            }
            // Receives one high/low pair per forecast day, in day order, in the same unit as the
            // list rows.
            holder.brokenLineView.setData(tempWraps);
        } else {
            // Clears only the daily parts; the hourly strip has its own visibility rule above.
            holder.scope.setText("");
            holder.details_icon.setImageDrawable(null);
            for (int i=0; i<holder.forecastList.size(); i++) {
                ForecastHolder forecastHolder = (ForecastHolder)holder.forecastList.get(i);
                forecastHolder.item.setTag(null);
                forecastHolder.iconImageView.setImageDrawable(null);
                forecastHolder.highTextView.setText("");
                forecastHolder.lowTextView.setText("");
            }
            for (int i=0; i<holder.forecastsLineList.size(); i++) {
                ForecastLineHolder holder1 = (ForecastLineHolder)holder.forecastsLineList.get(i);
                holder1.iconImageView.setImageDrawable(null);
                holder1.weekTextView.setText("");
            }
        }

        // The caller gets the view itself as the page key, which is what isViewFromObject
        // compares.
        container.addView(pageView);
        return pageView;
    }
}

public static int show_gift_advert_time = 1;

    /**
     * Set by the FbAdBean form of the load callback when that bean carries an ad.
     */
    public FbAdBean bean ;

/**
 * Set by the NativeAd form of the load callback; while non-null, every instantiated page binds it
 * into its ad container.
 */
NativeAd nativeAd;
    /**
     * The instance created in loadAd; onDestroy releases it.
     */
    public NativeAd mFbNativeAd;
/**
 * Static, and holds the fragment only weakly, so a pending ad load does not keep a destroyed
 * fragment alive. A cleared reference makes each callback return without doing anything.
 */
public static class MyFBLoadCallback implements AdLoader.AdLoadListener {

	private WeakReference<PageWeatherFragment> weakReference;

	public MyFBLoadCallback(PageWeatherFragment mainFragment) {
		weakReference = new WeakReference<>(
				mainFragment);

	}

	/**
	 * A bean with a non-null ad is stored and the pager is redrawn; otherwise nothing changes.
	 */
	public void onAdLoad(FbAdBean bean) {
		try {
			if (weakReference == null){
				return;
			}
			PageWeatherFragment mainFragment = weakReference.get();
			if (mainFragment == null) {
				return;
			}
			if (bean != null && bean.ad != null) {
				mainFragment.bean = bean;
                mainFragment.mAdapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdLoadFailed(String reason) {
		// A failed load is only logged; nativeAd stays null and pages keep the ad container
		// hidden.
		Log.i("MyFBLoadCallback",reason);
    }

	@Override
	public void onAdLoad(NativeAd nativeAd) {
		try {
			if (weakReference == null){
				return;
			}
			PageWeatherFragment mainFragment = weakReference.get();
			if (mainFragment == null) {
				return;
			}
			if (nativeAd != null) {
				mainFragment.nativeAd = nativeAd;
				mainFragment.mAdapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
	/**
	 * The instance from loadAd is handed to j() and then cleared, so a repeated call skips it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mFbNativeAd != null) {
		        mFbNativeAd.j();
				mFbNativeAd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * View references for one page, created once in generatePage and stored as the page root's
	 * tag. They are rebound for whichever city position the page serves.
	 */
	public class PageHolder {
		public TextView city;
		public ImageView location;
		public TextView templature;
		public TextView description;
		public TextView scope;
		public ImageView details_icon;
		public Button switcher;
        public TextView weather_name_tv;
        public TextView feelsTemp_tv;
        public TextView humidity_tv;
        public TextView wind_tv;
        public TextView wind_desc;
        public TextView weather_details_foot_tv;
		public TextView uv_index_tv;
        public TextView show_on_edge;

		public View page;
		public LinearLayout hour_ll;
		public LinearLayout hour_layout;
		public View listView;
		public View lineView;
		public LinearLayout forecasts;
		public ArrayList forecastList;
		public LinearLayout forecastsLine;
		public ArrayList forecastsLineList;
		public ArrayList forecastsHourLineList;
        public BrokenLineView brokenLineView;
        private TextView mCentigrade;
        private TextView mFahrenheit;
        public View unit_change;
        public FrameLayout fb_advert;
	}
	
	/**
	 * References for one row of the vertical daily list.
	 */
	public class ForecastHolder {
		public View item;
		public TextView weekTextView;
		public ImageView iconImageView;
		public TextView highTextView;
		public TextView lowTextView;
	}
	
	/**
	 * Used for both the daily line cells and the hourly cells; only the hourly cells set
	 * hourTemputreView.
	 */
	public class ForecastLineHolder {
		public TextView weekTextView;
		public ImageView iconImageView;
		public TextView hourTemputreView;
	}


	/**
	 * A pool entry: position is the pager position the page serves, or NO_USE_PAGE while the page
	 * is free.
	 */
	public class RecyclePage{
		/**
		 * Negative, so it never equals a pager position, which is always zero or more.
		 */
		public static final int NO_USE_PAGE = -17;
		public int position = NO_USE_PAGE;
		public View page;
	}
	
    @Override
    public void update(Observable observable, Object data) {
    	mPages.post(new Runnable() {
			
			@Override
			public void run() {
				mPages.getAdapter().notifyDataSetChanged();
			}
		});
    }
    
    public void goToPage(int index){
    	// Indexes outside 0 to count minus 1 are ignored.
    	if (index < 0 || index >= mAdapter.getCount()) return;

    	// Jumps without animation. When the page changes, onPageSelected also runs and stores the
    	// selection.
    	mPages.setCurrentItem(index, false);

    	// Sets the weather effect even when the index is already the current page, where
    	// onPageSelected would not fire.
    	if(mCities != null){
	   		CityWeather.City city = (CityWeather.City)mCities.get(index);
	   		if(city != null && mForecasts != null){
				CityWeather.Forecasts forecasts = (CityWeather.Forecasts)mForecasts.get(city.key);
				if(forecasts != null){
					CityWeather.Day forecast= (CityWeather.Day)forecasts.days.get(0);
					if(forecast != null){
						((CitiesWeatherActivity)getActivity()).addOrRemoveWeatherEffect(forecast.icon);				
					}
				}
		 	}
		}
	}

    public int getPageIndex(){
    	return mPages.getCurrentItem();
    }

    /**
     * Flips the tapped page between its list view and line view. The view that is visible now
     * turns from 0° to 90°, then is hidden, and the other view turns from -90° to 0° as it
     * appears. Which one is visible is decided from lineView's visibility.
     */
    public void onClick(View view) {
        Object localObject = view.getTag();
        if ((localObject == null) || (!(localObject instanceof PageHolder))) {
            return;
        }

        PageHolder holder = (PageHolder)localObject;

        final View andRotateView;
        final View retRotateView;
        if (holder.lineView.getVisibility() == View.GONE) {
        	andRotateView = holder.listView;
        	retRotateView = holder.lineView;
        	view.setBackgroundResource(R.drawable.weather_list_view_btn);
        } else {
        	andRotateView = holder.lineView;
        	retRotateView = holder.listView;
        	view.setBackgroundResource(R.drawable.weather_line_view_btn);
        }

        ObjectAnimator andAnimator = ObjectAnimator.ofFloat(andRotateView, "rotationY", new float[]{0.0F, 90.0F});
        andAnimator.setDuration(500);
        andAnimator.setInterpolator(mAccelerator);
        
        // The button stays disabled until the first half ends, so taps cannot start overlapping
        // flips.
        view.setClickable(false);
        final ObjectAnimator retAnimator = ObjectAnimator.ofFloat(retRotateView, "rotationY", new float[]{-90.0F, 0.0F});
        retAnimator.setDuration(500);
        retAnimator.setInterpolator(mDecelerator);
        
        final View finalView = view;
        andAnimator.addListener(new AnimatorListenerAdapter() {
    	    @Override
            public void onAnimationEnd(Animator animation) {
    	    	andRotateView.setVisibility(View.GONE);
    	    	retAnimator.start();
    	    	retRotateView.setVisibility(View.VISIBLE);
    	    	finalView.setClickable(true);
    	    }
        });
        
        andAnimator.start();
    }

	/**
	 * Only redraws the pages; from and until are not read, so the shared list must already be in
	 * its new order.
	 */
	public void sortCity(int from, int until){
		mPages.getAdapter().notifyDataSetChanged();
	}

}
