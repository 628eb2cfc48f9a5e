/*
 * Exercises the app's outbound web calls: a push message through TeraterFCM, shipping-cost lookups
 * through ongkirJNE, and route decoding through decodePoly. The FCM and shipping tests first build
 * a Terater on a set-up Robolectric activity and then call its static methods. The route test
 * fetches a directions answer itself and passes its encoded points to a Terater built with no
 * arguments. It then checks that both ends of the decoded path match the requested origin and
 * destination.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Terater's calls to the outside web services (answered here by standin.WebStandIn). */
public class TeraterLayananWebTest extends Dasar {

    @Test
    public void fcmDeliversToTitleAndBody() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new Terater(a, a);
        Terater.TeraterFCM("token-kurir-1", "OJK: Budi", "OJK123", "https://fcm.googleapis.com/fcm/send");
        // tungguFcm(1) collects the pushed messages; the payload keeps the token under "to" and
        // puts title and body inside a nested "data" object.
        List<JSONObject> pesan = tungguFcm(1);
        assertEquals(1, pesan.size());
        assertEquals("token-kurir-1", pesan.get(0).getString("to"));
        assertEquals("OJK: Budi", pesan.get(0).getJSONObject("data").getString("title"));
        assertEquals("OJK123", pesan.get(0).getJSONObject("data").getString("body"));
    }

    @Test
    public void ongkirJneGivesRegAndCtcGrowingWithWeight() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new Terater(a, a);
        // The same two leading arguments are used with a weight of 1000 and then 3500; each REG
        // and CTC cost must be positive and strictly larger for the heavier parcel.
        int[] ringan = biaya(Terater.ongkirJNE("1", "8", "1000"));
        int[] berat = biaya(Terater.ongkirJNE("1", "8", "3500"));
        assertTrue(ringan[0] > 0 && ringan[1] > 0);
        assertTrue(berat[0] > ringan[0]);
        assertTrue(berat[1] > ringan[1]);
    }

    /** REG and CTC values out of the answer, read as BrkPesanProduk reads it. */
    private static int[] biaya(String jawaban) throws Exception {
        int[] hasil = new int[2];
        // Only the first result's costs are read; a service missing from the answer leaves its
        // slot at 0, which then fails the positive-cost check.
        JSONArray costs = new JSONObject(jawaban).getJSONObject("rajaongkir").getJSONArray("results")
                .getJSONObject(0).getJSONArray("costs");
        for (int i = 0; i < costs.length(); i++) {
            JSONObject c = costs.getJSONObject(i);
            int nilai = c.getJSONArray("cost").getJSONObject(0).getInt("value");
            if (c.getString("service").equals("REG")) hasil[0] = nilai;
            if (c.getString("service").equals("CTC")) hasil[1] = nilai;
        }
        return hasil;
    }

    @Test
    public void decodePolyGivesBackTheDirectionsRoute() throws Exception {
        String url = "http://maps.googleapis.com/maps/api/directions/json?origin=-7.91,113.82&destination=-7.95,113.86&sensor=false";
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        String titik = new JSONObject(body).getJSONArray("routes").getJSONObject(0)
                .getJSONObject("overview_polyline").getString("points");
        // decodePoly must rebuild the path so that its first and last points land within 1e-5
        // degrees of the origin and destination given in the URL.
        List<LatLng> rute = new Terater().decodePoly(titik);
        LatLng awal = rute.get(0), akhir = rute.get(rute.size() - 1);
        assertEquals(-7.91, awal.latitude, 1e-5);
        assertEquals(113.82, awal.longitude, 1e-5);
        assertEquals(-7.95, akhir.latitude, 1e-5);
        assertEquals(113.86, akhir.longitude, 1e-5);
    }
}
