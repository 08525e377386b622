/*
 * Adapts a list of Region objects for a Spinner. Each row shows the region name in the same item
 * layout used for cities, and a region's position can be found by id so that an earlier choice can
 * be restored. Item ids are taken from the region ids.
 */
package com.solrivex.inbestwallet.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.Region;

import java.util.List;

public class SpinnerRegionAdapter extends BaseAdapter implements SpinnerAdapter {
    private Activity activity;
    private List<Region> regions;

    public SpinnerRegionAdapter(Activity activity, List<Region> regions) {
        this.activity = activity;
        this.regions = regions;
    }

    /**
     * Compares ids with equals and returns the first matching index. Example: ids [4, 2] and a
     * region with id 2 give 1. A null region, or one whose id is not in the list, gives -1.
     */
    public int findItem(Region region) {
        if (region == null) return -1;
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getId().equals(region.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int i) {
        return regions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The boxed id is narrowed to int, then widened to the long that the adapter contract
        // expects.
        return regions.get(i).getId().intValue();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        View spinView;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; otherwise convertView
            // is reused and only its text is replaced.
            spinView = activity.getLayoutInflater().inflate(R.layout.fragment_main_profile_item, null);
        } else {
            spinView = convertView;
        }
        TextView t1 = spinView.findViewById(R.id.textContent);
        t1.setText(regions.get(i).getName());
        return spinView;
    }
}
