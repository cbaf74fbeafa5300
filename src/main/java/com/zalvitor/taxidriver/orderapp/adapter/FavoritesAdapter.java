/*
 * Backs a ListView of order addresses merged with the user's favorite addresses from the server.
 * Each row shows a title, a subtitle and a heart icon that toggles favorite status. orders keeps
 * the list as given, orderMap holds what is shown keyed by place id, and favoritesMap stays null
 * until the first successful load. Each server reply that changes favorites rebuilds the display
 * by passing a copy of orders back into setOrders. Rows keep insertion order: orders come first,
 * then any favorites not already among them.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.network.request.FavoritesResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
    private final ActivityMain activity;
    /**
     * A null value means the favorites are not loaded yet. In that state every icon shows as
     * not-favorite, and a tap loads favorites instead of toggling.
     */
    private LinkedHashMap<String, Address> favoritesMap;
    private final LayoutInflater inflater;
    /**
     * Keying by place id makes an address that appears in both lists show once. A repeated id
     * keeps its first position but takes the later value.
     */
    private final LinkedHashMap<String, Address> orderMap;
    /**
     * The raw order list is kept so the server callbacks can rebuild the display after favorites
     * change.
     */
    private final ArrayList<Address> orders;

    private class FavoriteHolder {
        private ImageView favIcon;
        private TextView subtitleView;
        private TextView titleView;

        FavoriteHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
            this.subtitleView = (TextView) view.findViewById(R.id.tvSubTitle);
            this.favIcon = (ImageView) view.findViewById(R.id.ivFav);
        }
    }

    public FavoritesAdapter(Activity activity) {
        // The constructor needs an ActivityMain. Any other Activity throws ClassCastException
        // here.
        this.activity = (ActivityMain) activity;
        this.inflater = activity.getLayoutInflater();
        this.orderMap = new LinkedHashMap<>();
        this.orders = new ArrayList<>();
    }

    private void addFavorite(final Address address) {
        ApiClient.addFavorite(address, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                // A failed response, or a status that is not success, leaves all state unchanged.
                if (FavoritesAdapter.this.activity.isResponseFailed(apiResponse) || !apiResponse.getStatus().isSuccess()) {
                    return;
                }
                FavoritesAdapter.this.favoritesMap.put(address.getPlace().getId(), address);
                // A copy is passed because setOrders clears this.orders before adding. Passing the
                // field itself would empty it first.
                FavoritesAdapter.this.setOrders(new ArrayList(FavoritesAdapter.this.orders));
            }
        }, this.activity::onVolleyError);
    }

    private void removeFavorite(final Address address) {
        ApiClient.removeFavorite(address, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (FavoritesAdapter.this.activity.isResponseFailed(apiResponse) || !apiResponse.getStatus().isSuccess()) {
                    return;
                }
                // A favorite that is not also an order disappears from the list when the display
                // is rebuilt.
                FavoritesAdapter.this.favoritesMap.remove(address.getPlace().getId());
                FavoritesAdapter.this.setOrders(new ArrayList(FavoritesAdapter.this.orders));
            }
        }, this.activity::onVolleyError);
    }

    private static String getOrderSubtitle(Address address) {
        if (address == null) {
            return null;
        }
        // The place and its details are assumed to be non-null. Only a null address is guarded.
        return address.getPlace().getDetails().subtitle;
    }

    private static String getOrderTitle(Address address) {
        if (address == null) {
            return null;
        }
        return address.getPlace().getDetails().title;
    }

    private void loadFavorites() {
        ApiClient.loadFavorites(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (FavoritesAdapter.this.activity.isResponseFailed(apiResponse) || !apiResponse.getStatus().isSuccess()) {
                    return;
                }
                FavoritesResponse favoritesResponse = apiResponse.getItem(0, FavoritesResponse.class);
                FavoritesAdapter.this.notifyDataSetInvalidated();
                // The whole favorite set is replaced. An empty or null reply still leaves a
                // non-null empty map, so later setOrders calls won't reload.
                FavoritesAdapter.this.favoritesMap = new LinkedHashMap();
                if (favoritesResponse != null) {
                    Address[] addresses = favoritesResponse.addresses;
                    if (addresses != null) {
                        for (Address order : addresses) {
                            FavoritesAdapter.this.favoritesMap.put(order.getPlace().getId(), order);
                        }
                    }
                }
                // favoritesMap is already set at this point, so this setOrders call merges the
                // favorites instead of starting another load.
                FavoritesAdapter.this.setOrders(new ArrayList(FavoritesAdapter.this.orders));
            }
        }, this.activity::onVolleyError);
    }

    @Override
    public int getCount() {
        LinkedHashMap<String, Address> linkedHashMap = this.orderMap;
        if (linkedHashMap == null) {
            return 0;
        }
        return linkedHashMap.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FavoriteHolder favoriteHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.view_point, viewGroup, false);
            favoriteHolder = new FavoriteHolder(view);
            view.setTag(favoriteHolder);
        }
        else {
            favoriteHolder = (FavoriteHolder) view.getTag();
        }
        final Address item = getItem(i);
        favoriteHolder.titleView.setText(getOrderTitle(item));
        favoriteHolder.subtitleView.setText(getOrderSubtitle(item));
        // The heart is filled when the place id is in favoritesMap, and outlined when it isn't or
        // when favorites have not been loaded.
        favoriteHolder.favIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, (this.favoritesMap == null || !this.favoritesMap.containsKey(item.getPlace().getId())) ? R.drawable.ic_favorite_border_accent_22dp : R.drawable.ic_favorite_accent_22dp));
        // A new listener is set on each bind, capturing this row's address, so a recycled view
        // acts on the address it currently shows.
        favoriteHolder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FavoritesAdapter.this.favoritesMap == null) {
                    FavoritesAdapter.this.loadFavorites();
                }
                else if (FavoritesAdapter.this.favoritesMap.containsKey(item.getPlace().getId())) {
                    FavoritesAdapter.this.removeFavorite(item);
                }
                else
                    FavoritesAdapter.this.addFavorite(item);
            }
        });
        return view;
    }

    public void clearOrders() {
        // Favorites that are already loaded are still appended, so clearing orders can leave
        // favorite rows on screen.
        setOrders(new ArrayList());
    }

    @Override
    public Address getItem(int i) {
        LinkedHashMap<String, Address> linkedHashMap = this.orderMap;
        // Builds an array of the map's values on each call and indexes it in insertion order.
        return linkedHashMap.values().toArray(new Address[0])[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setOrders(List<Address> list) {
        this.orders.clear();
        this.orderMap.clear();
        if (list != null) {
            this.orders.addAll(list);
            for (Address order : list) {
                this.orderMap.put(order.getPlace().getId(), order);
            }
        }
        // This first notify shows the orders alone. The favorites are merged below and a second
        // notify follows.
        notifyDataSetChanged();
        // Favorites are fetched once; after that the ones missing from the list are appended
        if (this.favoritesMap == null) {
            // The load is asynchronous, and its callback calls setOrders again once favoritesMap
            // is set. If the load fails the map stays null, and the next setOrders tries again.
            loadFavorites();
        }
        else {
            for (Address favorite : this.favoritesMap.values()) {
                if (!this.orderMap.containsKey(favorite.getPlace().getId())) {
                    this.orderMap.put(favorite.getPlace().getId(), favorite);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOrdersArray(Address[] addresses) {
        if (addresses == null) {
            setOrders(new ArrayList());
        }
        else {
            // The wrapping list is safe to pass because setOrders copies the elements into its own
            // structures. A null array counts as empty.
            setOrders(Arrays.asList(addresses));
        }
    }
}
