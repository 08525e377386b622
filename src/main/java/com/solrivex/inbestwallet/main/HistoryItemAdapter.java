/*
 * Binds a list of HistoryData entries into RecyclerView rows that show a service label, a
 * formatted phone, a ruble amount, a date and an icon, and forwards row taps to the history
 * fragment listener. onCreateViewHolder inflates one row layout, and the ViewHolder looks up its
 * child views once, so onBindViewHolder only fills them in for the entry at each position. The
 * adapter keeps the list it was given rather than a copy, so getItemCount reflects that list's
 * current size.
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
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.DateHelper;
import com.solrivex.inbestwallet.utils.PhoneHelper;
import com.solrivex.inbestwallet.utils.RubleHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {

    protected String TAG = getClass().getSimpleName();

    private final List<HistoryData> mValues;
    private final MainHistoryListItemFragment.OnFragmentInteractionListener mListener;
    private final Context mContext;

    public HistoryItemAdapter(Context context, List<HistoryData> items,
                              MainHistoryListItemFragment.OnFragmentInteractionListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public HistoryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_history_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryItemAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Label choice: the service provider name is used when it is present and non-empty,
        // otherwise the payment system name. For example, an entry whose provider name is empty
        // and whose payment system name is set shows the payment system name.
        if (mValues.get(position).getServiceProvider() != null
                && mValues.get(position).getServiceProvider().getName().length() > 0) {
            holder.mServiceView.setText(mValues.get(position).getServiceProvider().getName());
        } else if (mValues.get(position).getPaymentSystem() != null
                && mValues.get(position).getPaymentSystem().getName().length() > 0) {
            holder.mServiceView.setText(mValues.get(position).getPaymentSystem().getName());
        }
        holder.mPhoneView.setText(PhoneHelper.formatPhone(mValues.get(position).getPhone()));
        holder.mAmountView.setText(RubleHelper.ruble(mContext, mValues.get(position).getAmount()));
        holder.mPerformedAtView.setText(DateHelper.datetime(mValues.get(position).getPerformedAt()));

        // The payment system icon wins; the service provider icon is used only when there is none
        int resId = 0;
        // A failure while resolving the payment system icon is swallowed and resId stays 0, so the
        // provider fallback below still runs.
        try {
            PaymentSystem paymentSystem = mValues.get(position).getPaymentSystem();
            if (paymentSystem != null && paymentSystem.getId() != 0) {
                mValues.get(position).getPaymentSystem().addResId();
                resId = mValues.get(position).getPaymentSystem().getResId();
            }
        } catch (Exception e) {
        }
        try {
            ServiceProvider serviceProvider = mValues.get(position).getServiceProvider();
            // The resId == 0 check makes this a fallback. If the payment system, with id 2 say,
            // produced an icon, the provider is skipped. If there is no payment system, or its id
            // is 0, a provider with a non-zero id supplies the icon.
            if (resId == 0 && serviceProvider != null && serviceProvider.getId() != 0) {
                serviceProvider.addResId();
                resId = serviceProvider.getResId();
            }
        } catch (Exception e) {
            resId = 0;
        }
        // Zero means no icon was found. The image is cleared rather than left alone because a
        // recycled holder would otherwise keep the previous row's icon.
        if (resId != 0) {
            holder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
        } else {
            holder.mImageView.setImageDrawable(null);
        }

        // The listener reads holder.mItem at click time, so it reports the entry last bound to
        // this holder; with a null listener, taps do nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHistoryListFragmentInteraction(holder.mItem);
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
        public final TextView mServiceView;
        public final TextView mPhoneView;
        public final TextView mAmountView;
        public final TextView mPerformedAtView;
        public final CircleImageView mImageView;
        public HistoryData mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mServiceView = view.findViewById(R.id.textService);
            mPhoneView = view.findViewById(R.id.textPhone);
            mAmountView = view.findViewById(R.id.textAmount);
            mPerformedAtView = view.findViewById(R.id.textPerformedAt);
            mImageView = view.findViewById(R.id.image);
        }

        @Override
        public String toString() {
            // Appends the amount text for log output.
            return super.toString() + " '" + mAmountView.getText() + "'";
        }
    }
}
