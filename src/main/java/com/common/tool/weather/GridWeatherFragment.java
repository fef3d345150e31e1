/*
 * Shows every saved city as a grid cell with its current temperature, followed by a trailing add
 * cell. The adapter reads the city list and conditions straight from the host activity's
 * WeatherModel. The fragment observes the model from onCreateView until onDestroyView, so each new
 * result redraws the cells. Taps and deletions are handed to the host activity, and edit mode only
 * changes how a tap is routed and how the cells are labelled.
 */
package com.common.tool.weather;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The weather screen's overview: a grid of the cities with their temperatures and a last cell
 * that adds a city through SelectCityActivity. A long press starts edit mode, where a tap removes
 * a saved city; a tap outside edit mode opens that city's page. The cells are drawn again when
 * the model's weather changes.
 */
public class GridWeatherFragment extends Fragment implements Observer {

    private final CityAdapter mAdapter = new CityAdapter();
    private boolean mEditMode;
    private GridView mGridView;

    /**
     * The host must be a CitiesWeatherActivity, or this cast throws.
     */
    private CitiesWeatherActivity activity() {
        return (CitiesWeatherActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        mGridView = grid;
        // The observer is registered here and removed in onDestroyView, so a destroyed view is
        // never asked to redraw.
        activity().getModel().getWeatherObservable().addObserver(this);
        grid.setNumColumns(3);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the city count is the trailing add cell. It is checked
                // first, so adding still works while edit mode is on.
                if (position == cities().size()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), SelectCityActivity.class),
                            CitiesWeatherActivity.ADD_CITY_REQUEST);
                } else if (mEditMode) {
                    activity().deleteCity(position);
                } else {
                    activity().switchView(position);
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                mEditMode = true;
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        return grid;
    }

    @Override
    public void onDestroyView() {
        activity().getModel().getWeatherObservable().deleteObserver(this);
        super.onDestroyView();
    }

    /** The model may call from another thread; the cells are redrawn on the grid's. */
    @Override
    public void update(Observable observable, Object data) {
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private ArrayList<CityWeather.City> cities() {
        return activity().getModel().getCities();
    }

    /**
     * The model has already changed the list this adapter reads, so these methods only redraw the
     * cells.
     */
    public void addCity(CityWeather.City city) {
        mAdapter.notifyDataSetChanged();
    }

    public void deleteCity(int index) {
        mAdapter.notifyDataSetChanged();
    }

    public void sortCity(int from, int to) {
        mAdapter.notifyDataSetChanged();
    }

    /** Leaves edit mode; returns whether it was on. */
    public boolean cancelEditModelIfIs(boolean switching) {
        if (!mEditMode) {
            return false;
        }
        mEditMode = false;
        mAdapter.notifyDataSetChanged();
        return true;
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count has one extra cell for the add button. With no activity attached, cities()
            // cannot be reached, so the grid reports no cells.
            return getActivity() == null ? 0 : cities().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < cities().size() ? cities().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView != null ? (TextView) convertView : new TextView(getActivity());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setMinHeight((int) (96 * getResources().getDisplayMetrics().density));
            CityWeather.City city = (CityWeather.City) getItem(position);
            if (city == null) {
                cell.setText("+");
                return cell;
            }
            String text = city.name == null ? "" : city.name;
            // Conditions are looked up by city key. The located placeholder has no key until it is
            // located, so it shows only its name.
            CityWeather.CurrentConditions now = city.key == null ? null
                    : (CityWeather.CurrentConditions) activity().getModel().getCurrentCitiesConditions().get(city.key);
            if (now != null) {
                boolean celsius = WeatherSettings.getTemperatureBoolean(getActivity());
                text += "\n" + (celsius ? now.temperatureC + "°C" : now.temperatureF + "°F");
            }
            // Index 0 is the located city, which WeatherModel.deleteCity refuses to remove, so it
            // gets no delete mark.
            if (mEditMode && position > 0) {
                text = "✕ " + text;
            }
            cell.setText(text);
            return cell;
        }
    }
}
