/*
 * Supplies ViewPager pages for the advertising banners: each page is an inflated adapterbanner
 * layout whose image Picasso loads from the banner's bannernya URL. instantiateItem returns the
 * page view itself as the page key. That is why isViewFromObject can compare by identity, and why
 * destroyItem can cast the key back to View and remove it.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelBannerIklan;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per banner in the list, which is kept by reference. A tap opens the banner's infolink
 * when it has one.
 */
public class AdapterBanner extends PagerAdapter {
    private Context context;
    private ArrayList<ModelBannerIklan> listdata;

    public AdapterBanner(Context context, ArrayList<ModelBannerIklan> listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ModelBannerIklan mbi = listdata.get(position);
        // Inflated with attachToRoot false so that the view is added to the container once, by the
        // addView call below.
        View v = LayoutInflater.from(context).inflate(R.layout.adapterbanner, container, false);
        ImageView gambarbanner = (ImageView) v.findViewById(R.id.gambarbanner);
        Picasso.with(context).load(mbi.getBannernya()).into(gambarbanner);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A banner whose infolink is null or empty is still shown, but a tap on it does
                // nothing.
                if (!TextUtils.isEmpty(mbi.getInfolink())) {
                    Intent ke = new Intent(Intent.ACTION_VIEW, Uri.parse(mbi.getInfolink()));
                    context.startActivity(ke);
                }
            }
        });

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
