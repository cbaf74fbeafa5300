/*
 * Lists promo codes as cards showing each title, subtitle and validity date. The array given to
 * the constructor or to setPromoCodes is shown as it is, and each call redraws all cards. Taps are
 * registered, but onClick does nothing.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.gson.element.PromocodeItem;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoCodeViewHolder> {

    /**
     * May be null. getItemCount then returns 0.
     */
    private PromocodeItem[] promoCodes;

    public PromoCodeAdapter(PromocodeItem[] promoCodes) {
        // Goes through setPromoCodes so construction and later updates share one path. No
        // RecyclerView can be observing the adapter yet, so the notify has no effect here.
        this.setPromoCodes(promoCodes);
    }

    @Override
    public int getItemCount() {
        return promoCodes == null ? 0 : promoCodes.length;
    }

    @Override
    public void onBindViewHolder(PromoCodeViewHolder holder, int position) {
        final PromocodeItem promoCode = promoCodes[position];
        holder.titleView.setText(promoCode.title);
        holder.subtitleView.setText(promoCode.subtitle);
        // validUntil goes through the same date-time formatter used for ride times.
        holder.validView.setText(RequestFactory.formatDateTime(promoCode.validUntil));
    }

    @Override
    public PromoCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_promocode, parent, false);
        return new PromoCodeViewHolder(view);
    }

    public void setPromoCodes(PromocodeItem[] promoCodes) {
        this.promoCodes = promoCodes;
        notifyDataSetChanged();
    }

    class PromoCodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView subtitleView;
        private TextView validView;

        private PromoCodeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            subtitleView = (TextView) view.findViewById(R.id.tvSubTitle);
            validView = (TextView) view.findViewById(R.id.tvValid);

            // Rows are clickable, but onClick below has an empty body, so a tap has no effect.
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

        }

    }
}
