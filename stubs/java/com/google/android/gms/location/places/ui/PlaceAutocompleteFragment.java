// Stand-in for Google Places' PlaceAutocompleteFragment: a search button, a text box and a clear button.
// On search (button or keyboard action) android.location.Geocoder turns the typed text into a Place.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {
    private static final int ERROR = 13;
    private EditText input;
    private Geocoder geocoder;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        geocoder = new Geocoder(c);
        LinearLayout box = new LinearLayout(c);
        ImageButton search = button(c, "place_autocomplete_search_button", android.R.drawable.ic_menu_search);
        ImageButton clear = button(c, "place_autocomplete_clear_button", android.R.drawable.ic_menu_close_clear_cancel);
        input = new EditText(c);
        input.setId(id(c, "place_autocomplete_search_input"));
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, action, event) -> {
            search();
            return true;
        });
        search.setOnClickListener(v -> search());
        clear.setOnClickListener(v -> input.setText(""));
        box.addView(search);
        box.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(clear);
        return box;
    }

    private static ImageButton button(Context c, String name, int image) {
        ImageButton b = new ImageButton(c);
        b.setId(id(c, name));
        b.setImageResource(image);
        return b;
    }

    private static int id(Context c, String name) {
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    /**
     * The filter is ignored here, while the real fragment narrows its suggestions with it.
     */
    public void setFilter(AutocompleteFilter filter) {}

    /**
     * The bounds are ignored here, while the real fragment favours results inside them.
     */
    public void setBoundsBias(LatLngBounds bounds) {}

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /** Test seam: the geocoder searches go through; feed it with Robolectric's ShadowGeocoder.setFromLocation. */
    public Geocoder getGeocoderForTest() {
        return geocoder;
    }

    /** Geocodes the typed text; the first address found becomes the selected Place. */
    private void search() {
        final Handler main = new Handler(Looper.getMainLooper());
        geocoder.getFromLocationName(input.getText().toString(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                main.post(() -> {
                    if (listener == null) return;
                    if (addresses.isEmpty()) {
                        listener.onError(new Status(ERROR));
                        return;
                    }
                    final LatLng latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                    listener.onPlaceSelected(() -> latLng);
                });
            }

            @Override
            public void onError(String message) {
                main.post(() -> {
                    if (listener != null) listener.onError(new Status(ERROR));
                });
            }
        });
    }
}
