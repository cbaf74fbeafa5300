/*
 * Supplies flag-only rows for the language codes listed in a string-array resource. Each code is
 * lowercased and mapped to the country code of its flag before the flag is loaded.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import lib.flags.res.FlagLoader;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Arrays;

public class LanguageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] languages;

    public LanguageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.languages = context.getResources().getStringArray(R.array.languages_id);
    }

    // Maps a language code to the country code of its flag
    private String toFlagCode(String languageCode) {
        // For example, "cs" gives "cz", "en" gives "gb", and any other code such as "de" passes
        // through unchanged.
        if (!languageCode.equals("cs")) {
            if (!languageCode.equals("en")) {
                return languageCode;
            }
            return "gb";
        }
        return "cz";
    }

    @Override
    public String getItem(int i) {
        return this.languages[i];
    }

    public int indexOfLanguage(String language) {
        int indexOf = Arrays.asList(this.languages).indexOf(language);
        // An unknown language falls back to index 0, the first entry in the array.
        if (indexOf < 0) {
            return 0;
        }
        return indexOf;
    }

    @Override
    public int getCount() {
        return this.languages.length;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call, and the passed-in view is not reused.
        View inflate = this.inflater.inflate(R.layout.view_language_icon, null);
        ((ImageView) inflate.findViewById(R.id.ivFlag)).setImageDrawable(FlagLoader.getFlagDrawable(inflate.getContext(), toFlagCode(getItem(i).toLowerCase())));
        return inflate;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
