/*
 * Inflates the transaksi_brk layout into its container and adds no data loading, listeners or
 * behaviour of its own.
 */
package com.lordero.apps.terater.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.apps.terater.R;

public class TransBrk extends Fragment{

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.transaksi_brk,container,false);



        return v;
    }
}
