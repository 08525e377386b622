/*
 * Fills RecyclerView rows from a list of service providers, with a name and a round icon per row,
 * and passes the provider of a tapped row to the listener it was built with. Rows are inflated
 * from one layout and rebound on reuse. The count and contents come straight from the list
 * reference it holds.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.ServiceProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.ViewHolder> {

    private final List<ServiceProvider> mValues;
    private final MainServiceListItemFragment.OnListFragmentInteractionListener mListener;
    private final Context mContext;

    public ServiceItemAdapter(Context context, List<ServiceProvider> items,
                              MainServiceListItemFragment.OnListFragmentInteractionListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ServiceItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_service_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceItemAdapter.ViewHolder holder, int position) {
        // Keeping the provider on the holder means a tap reports whatever this row was last bound
        // to.
        holder.mItem = mValues.get(position);
        holder.mNameView.setText(holder.mItem.getName());

        // Clearing the image when the id is 0 matters because holders are reused: otherwise a
        // provider without an icon would show another provider's icon.
        holder.mItem.addResId();
        if (holder.mItem.getResId() != 0) {
            holder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, holder.mItem.getResId()));
        } else {
            holder.mImageView.setImageDrawable(null);
        }

        // A new listener is set on each bind, replacing the one from the row's previous item. Taps
        // are ignored when no listener was given.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onServiceListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final CircleImageView mImageView;
        public ServiceProvider mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = view.findViewById(R.id.textName);
            mImageView = view.findViewById(R.id.image);
        }
    }
}
