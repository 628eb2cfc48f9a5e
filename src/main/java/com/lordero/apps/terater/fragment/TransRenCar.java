/*
 * Fragment that shows only the static transaksi_rencar layout, inflated into the container without
 * attaching it, and has no data or click handling.
 */
package com.lordero.apps.terater.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.apps.terater.R;

public class TransRenCar extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transaksi_rencar, container, false);
    }
}
