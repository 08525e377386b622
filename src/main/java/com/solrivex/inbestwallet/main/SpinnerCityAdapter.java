/*
 * Adapts a list of City objects for a Spinner. Each row shows the city name in a reused item
 * layout, and a city's position can be found by id so that a saved choice can be selected again.
 * Item ids are taken from the city ids.
 */
package com.solrivex.inbestwallet.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.City;

import java.util.List;

public class SpinnerCityAdapter extends BaseAdapter implements SpinnerAdapter {
    private Activity activity;
    private List<City> cities;

    public SpinnerCityAdapter(Activity activity, List<City> cities) {
        this.activity = activity;
        this.cities = cities;
    }

    /**
     * Matches on id with equals, so a different City instance with the same id still matches, and
     * the first match wins. Example: ids [3, 7, 9] and a city with id 7 give 1. A null city or an
     * unknown id gives -1.
     */
    public int findItem(City city) {
        if (city == null) return -1;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getId().equals(city.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The boxed id is narrowed to int and then widened to long for the adapter.
        return cities.get(i).getId().intValue();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        View spinView;
        if (convertView == null) {
            // Inflated with no parent, so the item layout's own root layout parameters are not
            // applied; a recycled row is reused as it is.
            spinView = activity.getLayoutInflater().inflate(R.layout.fragment_main_profile_item, null);
        } else {
            spinView = convertView;
        }
        TextView t1 = spinView.findViewById(R.id.textContent);
        t1.setText(cities.get(i).getName());
        return spinView;
    }
}
