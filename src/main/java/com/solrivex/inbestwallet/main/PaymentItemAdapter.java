/*
 * Binds a list of payment systems to RecyclerView rows, each showing the item's name and a round
 * icon, and reports the payment system of a tapped row to the listener given at construction. The
 * list reference is kept as passed in, so getItemCount and every bind read its current contents.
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
import com.solrivex.inbestwallet.models.PaymentSystem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PaymentItemAdapter extends RecyclerView.Adapter<PaymentItemAdapter.ViewHolder> {

    private final List<PaymentSystem> mValues;
    private final MainPaymentListItemFragment.OnListFragmentInteractionListener mListener;
    private final Context mContext;

    public PaymentItemAdapter(Context context, List<PaymentSystem> items,
                              MainPaymentListItemFragment.OnListFragmentInteractionListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public PaymentItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_payment_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaymentItemAdapter.ViewHolder holder, int position) {
        // Storing the item on the holder lets the click listener read the item this row shows now,
        // even after the row is recycled for another position.
        holder.mItem = mValues.get(position);
        holder.mNameView.setText(holder.mItem.getName());

        // The drawable id is read after addResId. An id of 0 clears the image so that a reused row
        // does not keep the icon of the item it showed before.
        holder.mItem.addResId();
        if (holder.mItem.getResId() != 0) {
            holder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, holder.mItem.getResId()));
        } else {
            holder.mImageView.setImageDrawable(null);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // A null listener makes taps do nothing.
                    mListener.onPaymentListFragmentInteraction(holder.mItem);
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
        public PaymentSystem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = view.findViewById(R.id.textName);
            mImageView = view.findViewById(R.id.image);
        }
    }
}
