/*
 * Binds a list of nearby food shops into cards that show a photo, a name, the distance from the
 * user with the street address, the opening hours and an open/closed badge. onBindViewHolder fills
 * each card and works out the distance and the open state from the current clock. One shared click
 * listener reaches the row through the holder stored as the card's tag and repeats the open check
 * at tap time. An open shop stores the delivery distance and the user's address in the "TERATER"
 * preferences and opens DetailKulinerSekitarku; a closed one only shows a toast with its hours.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.kuliner.DetailKulinerSekitarku;
import com.lordero.apps.terater.model.ModelTeman;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class AdapterKulinerSekitarku extends RecyclerView.Adapter<AdapterKulinerSekitarku.ViewHolder> {
    //deklarasi variabel
    private List<ModelTeman> list;
    /**
     * The user's latitude and longitude as decimal strings, fixed at construction; every row's
     * distance is measured from this one point, so both must parse as numbers.
     */
    String latpengguna, lonpengguna;
    /**
     * Scratch values, like parser below, that are overwritten on every bind and every click and
     * only read within the same call that sets them.
     */
    private Date buka, tutup;
    Timer timer;
    SimpleDateFormat parser;
    //constructor
    public AdapterKulinerSekitarku(List<ModelTeman> list, Context context, String latpengguna, String lonpengguna) {
        this.list = list;
        this.context = context;
        this.latpengguna = latpengguna;
        this.lonpengguna = lonpengguna;
    }

    private final Context context;
    //fungsi klik adapter
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every card: the holder saved as the tag gives the tapped row's
            // adapter position and its views, so the badge can be changed in place.
            ViewHolder vholder = (ViewHolder) v.getTag();
            int position = vholder.getPosition();
            ModelTeman data = list.get(position);
            try {
                //pengecekan waktu
                Calendar cal = Calendar.getInstance();
                // Formatting the current time as "HH.mm" and parsing it back puts it on the same
                // default date as the parsed opening and closing times, so the three Dates differ
                // only by hour and minute; a time string not in "HH.mm" form throws
                // ParseException, and the catch leaves the card as it was and opens nothing.
                DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
                parser = new SimpleDateFormat("HH.mm");
                buka = parser.parse(data.getBuka());
                tutup = parser.parse(data.getTutup());
                Date userDate = parser.parse(jamsekarang.format(cal.getTime()));
                // Checked again with the clock at tap time, so a row bound while the shop was open
                // is switched to closed, or the reverse, before deciding whether to open the
                // detail screen.
                if (Terater.sedangBuka(buka, tutup, userDate)) {
                    vholder.tv_status.setText("BUKA");
                    gambarNormal(vholder.foto_toko);
                    vholder.tv_status.setTextColor(Color.parseColor("#5bb75b"));
                    vholder.tv_status.setBackgroundResource(R.drawable.borderkulinersekitarkubuka);
                    // Kilometres rounded to one decimal by "##.#": 2345 m gives 2.345, then "2.3";
                    // in a locale with a comma separator this is "2,3", which the replace before
                    // storing turns back into "2.3".
                    double realjarak = hitungJarak(latpengguna, lonpengguna, String.valueOf(data.getLat()), String.valueOf(data.getLon()));
                    DecimalFormat des = new DecimalFormat("##.#");
                    String jarak =String.valueOf(des.format(realjarak));
                    Terater t = new Terater();
                    // The stored delivery address comes from the user's own coordinates, not the
                    // shop's.
                    String alamat = t.getAlamat(context, Double.valueOf(latpengguna), Double.valueOf(lonpengguna));
                    // Stored for the checkout, which reads both keys.
                    SharedPreferences.Editor edit = context.getSharedPreferences("TERATER", Context.MODE_PRIVATE).edit();
                    edit.putString("jarakkirim", jarak.replace(',', '.'));
                    edit.putString("alamatkirim", alamat);
                    // commit writes synchronously, so both keys are in place before
                    // DetailKulinerSekitarku starts.
                    edit.commit();
                    // The detail screen gets the shop id, name and photo, plus the fixed extras
                    // halaman "0" and nama_produk "idar".
                    Intent intent = new Intent(context, DetailKulinerSekitarku.class);
                    intent.putExtra("id_toko", data.getIdnya());
                    intent.putExtra("nama_toko", data.getNama_toko());
                    intent.putExtra("foto_toko", data.getFoto());
                    intent.putExtra("halaman", "0");
                    intent.putExtra("nama_produk", "idar");
                    context.startActivity(intent);
                } else {
                    // Closed: the badge turns red, the photo is dimmed and a toast quotes the
                    // opening and closing times; nothing is stored and no screen is started.
                    vholder.tv_status.setText("TUTUP");
                    gambarPudar(vholder.foto_toko);
                    vholder.tv_status.setTextColor(Color.parseColor("#e14545"));
                    vholder.tv_status.setBackgroundResource(R.drawable.borderkulinersekitarkututup);
                    Toast.makeText(context, "Saat ini \"" + data.getNama_toko() + "\" masih tutup.\nBuka : " + data.getBuka() + " - " + data.getTutup(), Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {

            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inisialisasi itemview dan viewholder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapterkulinersekitarku, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //binding kedalam holder
        final ModelTeman m = list.get(position);
        //binding gambar menggunakan library status cache picasso agar cepat terbuka
        Picasso.with(context).load(m.getFoto()).networkPolicy(NetworkPolicy.OFFLINE).into(holder.foto_toko, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // Reached when the cache-only load above fails, for example on a first display;
                // the same URL is loaded again with Picasso's default policy, which may use the
                // network.
                Picasso.with(context).load(m.getFoto()).into(holder.foto_toko);

            }
        });
        holder.tv_namatoko.setText(m.getNama_toko());
        // The same distance calculation as in the click handler, shown with a dot decimal and "
        // km", followed by the shop's address.
        double realjarak = hitungJarak(latpengguna, lonpengguna, String.valueOf(m.getLat()), String.valueOf(m.getLon()));
        DecimalFormat des = new DecimalFormat("##.#");
        String jarak =String.valueOf(des.format(realjarak));
        holder.tv_jarak.setText(jarak.replace(',', '.') + " km" + " - " + m.getAlamat());
        holder.tv_jam.setText(m.getBuka() + " - " + m.getTutup() + " WIB");
        // Rows are recycled, so the tag is set again on every bind to keep the shared listener
        // pointing at this holder.
        holder.cv.setTag(holder);
        holder.cv.setOnClickListener(clickListener);
        //bagian pengecekan waktu
        Calendar cal = Calendar.getInstance();
        final DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
        try {
            parser = new SimpleDateFormat("HH.mm");
            buka = parser.parse(m.getBuka());
            tutup = parser.parse(m.getTutup());
            // The open state reflects the clock at bind time and is only refreshed when the row is
            // bound again or tapped.
            Date userDate = parser.parse(jamsekarang.format(cal.getTime()));
            if (Terater.sedangBuka(buka, tutup, userDate)) {
                holder.tv_status.setText("BUKA");
                gambarNormal(holder.foto_toko);
                holder.tv_status.setTextColor(Color.parseColor("#5bb75b"));
                holder.tv_status.setBackgroundResource(R.drawable.borderkulinersekitarkubuka);
            } else {
                holder.tv_status.setText("TUTUP");
                gambarPudar(holder.foto_toko);
                holder.tv_status.setTextColor(Color.parseColor("#e14545"));
                holder.tv_status.setBackgroundResource(R.drawable.borderkulinersekitarkututup);
            }
        } catch (ParseException e) {
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the distance in kilometres between the shop (l1, l2) and the user (k1, k2);
     * Location.distanceTo gives metres over the earth's surface, and the inputs are parsed as
     * floats, so the coordinates keep only float precision.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2) {
        //convert string ke float
        Float lat = Float.valueOf(l1);
        Float lon = Float.valueOf(l2);
        Float latpengguna = Float.valueOf(k1);
        Float lonpengguna = Float.valueOf(k2);
        //proses hitung koordinat lat lon
        Location loc1 = new Location("");
        loc1.setLatitude(lat);
        loc1.setLongitude(lon);
        Location loc2 = new Location("");
        loc2.setLatitude(latpengguna);
        loc2.setLongitude(lonpengguna);
        double kilometer = (loc1.distanceTo(loc2) / 1000f);
        return kilometer;
    }

    //view holder , digunakan sebagai binding tag
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_namatoko, tv_jarak, tv_status, tv_jam;
        ImageView foto_toko;
        CardView cv;

        /**
         * Looks up the card's views once, so binds and clicks reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_namatoko = (TextView) itemView.findViewById(R.id.tv_namatoko);
            foto_toko = (ImageView) itemView.findViewById(R.id.foto_toko);
            tv_jarak = (TextView) itemView.findViewById(R.id.tv_jarak);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_jam = (TextView) itemView.findViewById(R.id.tv_jam);
            cv = (CardView) itemView.findViewById(R.id.cv);
        }
    }
    //fungsi untuk pudarin gambar
    private void gambarPudar(ImageView img) {
        // Zero duration applies the fade at once; onAnimationEnd then sets the view's own alpha to
        // 0.3, so the dimming stays after the animation ends and no longer holds its end value.
        Animation fadeOut = new AlphaAnimation(1, 0.3f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(0);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setAlpha(0.3f);
            }
        });
        img.startAnimation(fadeOut);
    }

    //fungsi untuk normalin gambar
    private void gambarNormal(ImageView img) {
        // Counterpart of gambarPudar: it restores full opacity both in the animation and in the
        // view's alpha, so a recycled card dimmed for a closed shop looks normal again.
        Animation fadeOut = new AlphaAnimation(0.3f, 1);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(0);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setAlpha(1.0f);
            }
        });
        img.startAnimation(fadeOut);
    }
}
