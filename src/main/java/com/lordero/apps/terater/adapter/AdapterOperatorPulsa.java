/*
 * Pairs each operator name with its icon resource by position for a picker, inflating a new
 * operatorpulsa row on every getView call.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordero.apps.terater.R;

public class AdapterOperatorPulsa extends BaseAdapter {
    Context context;
    int[] img_pro;
    String[] nama_pro;
    LayoutInflater inflter;

    public AdapterOperatorPulsa(Context applicationContext, String[] nama_pro, int[] img_pro) {
        this.context = applicationContext;
        this.img_pro = img_pro;
        this.nama_pro = nama_pro;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The count follows img_pro, so nama_pro needs at least as many entries or getView throws
        // ArrayIndexOutOfBoundsException.
        return img_pro.length;
    }

    @Override
    public Object getItem(int i) {
        // Items carry no object or id; callers index the name and icon arrays by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.operatorpulsa, null);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        TextView names = (TextView) view.findViewById(R.id.textView);
        icon.setImageResource(img_pro[i]);
        names.setText(nama_pro[i]);
        return view;
    }
}
