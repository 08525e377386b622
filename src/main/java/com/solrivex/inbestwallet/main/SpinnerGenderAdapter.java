/*
 * Feeds a list of Gender values to a Spinner: each row shows the gender's name, and its item id
 * comes from the gender's id. findItem maps a Gender back to its position by id, so a selection
 * can be made from an object that is not the same instance.
 */
package com.solrivex.inbestwallet.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.Gender;

import java.util.List;

public class SpinnerGenderAdapter extends BaseAdapter implements SpinnerAdapter {
    private Activity activity;
    private List<Gender> genders;

    public SpinnerGenderAdapter(Activity activity, List<Gender> genders) {
        this.activity = activity;
        this.genders = genders;
    }

    /**
     * Matches by id with equals, not by reference, and returns the first match, or -1 when no id
     * matches.
     */
    public int findItem(Gender gender) {
        for (int i = 0; i < genders.size(); i++) {
            if (genders.get(i).getId().equals(gender.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return genders.size();
    }

    @Override
    public Object getItem(int i) {
        return genders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is narrowed to int and then widened to long.
        return genders.get(i).getId().intValue();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        View spinView;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view, and the same layout also
            // serves the drop-down, since BaseAdapter's getDropDownView returns getView.
            spinView = activity.getLayoutInflater().inflate(R.layout.fragment_main_profile_item, null);
        } else {
            spinView = convertView;
        }
        TextView t1 = spinView.findViewById(R.id.textContent);
        t1.setText(genders.get(i).getName());
        return spinView;
    }
}
