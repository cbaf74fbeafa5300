/*
 * Provides dropdown rows of countries, each with a flag, a country name and a dial code, that can
 * be filtered by country name. allPhones holds the full list and filteredPhones the subset on
 * show, which starts as the same list. The Filter builds a subset in performFiltering, and
 * publishResults swaps it in and notifies the views. Items come from filteredPhones instead of
 * ArrayAdapter's own storage, which gets no items.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import lib.flags.res.FlagLoader;

import com.zalvitor.taxidriver.orderapp.entity.country.PhoneEntry;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PhoneNumberAdapter extends ArrayAdapter<PhoneEntry> implements Filterable {
    private final ArrayList<PhoneEntry> allPhones;
    private ArrayList<PhoneEntry> filteredPhones;

    public PhoneNumberAdapter(Context context, ArrayList<PhoneEntry> arrayList) {
        super(context, R.layout.phone_list_item);
        this.allPhones = arrayList;
        // Both fields point at the same list object until the first filter result arrives. No copy
        // is made.
        this.filteredPhones = arrayList;
    }

    @Override
    public PhoneEntry getItem(int i) {
        return this.filteredPhones.get(i);
    }

    @Override
    public int getCount() {
        ArrayList<PhoneEntry> arrayList = this.filteredPhones;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null or empty query restores the full list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = PhoneNumberAdapter.this.allPhones;
                    filterResults.count = PhoneNumberAdapter.this.allPhones.size();
                } else {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = PhoneNumberAdapter.this.allPhones.iterator();
                    while (it.hasNext()) {
                        PhoneEntry phoneEntry = (PhoneEntry) it.next();
                        // Matching is a case-insensitive substring test on the country name for
                        // the current context. For example, "ger" matches "Germany".
                        if (phoneEntry.getCountryName(PhoneNumberAdapter.this.getContext()).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(phoneEntry);
                        }
                    }
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // A missing result set is logged together with its query and recorded as a handled
                // exception. An empty list is then shown, so the dropdown never holds null.
                if (filterResults == null) {
                    CrashReporter.getInstance().log("constraint: " + charSequence);
                    CrashReporter.getInstance().recordException(new NullPointerException("handled:1"));
                    PhoneNumberAdapter.this.filteredPhones = new ArrayList();
                    PhoneNumberAdapter.this.notifyDataSetInvalidated();
                    return;
                }
                Object values = filterResults.values;
                if (values == null) {
                    CrashReporter.getInstance().log("constraint: " + charSequence);
                    CrashReporter.getInstance().recordException(new NullPointerException("handled:2"));
                    PhoneNumberAdapter.this.filteredPhones = new ArrayList();
                    PhoneNumberAdapter.this.notifyDataSetInvalidated();
                    return;
                }
                // This cast is unchecked. Both branches of performFiltering store an ArrayList of
                // entries here.
                PhoneNumberAdapter.this.filteredPhones = (ArrayList) values;
                PhoneNumberAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int i) {
        // The id is the entry's index in the full list, so it stays the same across filtering.
        // indexOf returns -1 if the entry is absent.
        return this.allPhones.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.phone_list_item, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.image_flag);
        TextView countryView = (TextView) view.findViewById(R.id.tvCountry);
        TextView dialCodeView = (TextView) view.findViewById(R.id.tvNumber);
        // Any failure while loading the flag leaves the image empty, and the row still shows.
        try {
            imageView.setImageDrawable(FlagLoader.getFlagDrawable(getContext(), getItem(i).getCountryCode().toLowerCase()));
        }
        catch (Exception e) {
            imageView.setImageDrawable(null);
        }
        countryView.setText(getItem(i).getCountryName(getContext()));
        dialCodeView.setText(getItem(i).getDialCode());
        return view;
    }
}
