/*
 * Parses a raw resource into PhoneEntry rows and keeps two views of them: file order for listing
 * and lookup by ISO code, and a copy ordered by dial-code length for prefix matching. load must
 * succeed before the other methods are useful, since both lists stay null until then, which is
 * exactly what isLoaded reports. A missing resource or a read failure leaves any earlier lists as
 * they were.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.content.Context;

import com.zalvitor.taxidriver.orderapp.entity.country.PhoneEntry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads a country table from res/raw (one per language, named by the set; "country" is the
 * fallback). Each line: ISO code, dial code, name, separated by commas.
 */
public class CountryCodeManager {
    private ArrayList<PhoneEntry> entries;
    private ArrayList<PhoneEntry> entriesByCode;

    public void load(Context context, String setName) {
        int id = context.getResources().getIdentifier(setName, "raw", context.getPackageName());
        if (id == 0) return;
        ArrayList<PhoneEntry> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(id), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 3 keeps commas inside the name, e.g. "KR,+82,Korea, Republic of"
                // yields the name "Korea, Republic of"; lines with fewer than three parts are
                // skipped.
                String[] parts = line.split(",", 3);
                if (parts.length == 3) list.add(new PhoneEntry(parts[0], parts[1], parts[2]));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            return;
        }
        entries = list;
        // Longest dial codes first, so a prefix match finds "+1876" before "+1".
        entriesByCode = new ArrayList<>(list);
        // Collections.sort is stable, so dial codes of equal length keep their file order.
        Collections.sort(entriesByCode, (a, b) -> b.getDialCode().length() - a.getDialCode().length());
    }

    public boolean isLoaded() {
        return entries != null;
    }

    public Iterable<PhoneEntry> getEntriesByCode() {
        return entriesByCode;
    }

    public PhoneEntry findByCountry(String isoCode) {
        // Call only after a successful load; returns the first case-insensitive ISO match, or
        // null.
        for (PhoneEntry entry : entries) {
            if (entry.getCountryCode().equalsIgnoreCase(isoCode)) return entry;
        }
        return null;
    }

    public ArrayList<PhoneEntry> getEntries() {
        return entries;
    }
}
