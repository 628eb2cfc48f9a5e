/*
 * Draws a count badge that a menu icon can layer over itself. setCount stores the text, decides
 * whether the badge shows and asks for a redraw. draw then places a circle and the centred text
 * inside the current bounds.
 */
package com.lordero.apps.terater.lainnya;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Badge for the cart icon: a small red circle in the top-right corner with the count in white.
 * Nothing is drawn while the count is empty or "0".
 */
public class CountDrawable extends Drawable {
    private Paint lingkaran;
    private Paint teks;
    private Rect batasTeks = new Rect();
    private String jumlah = "";
    private boolean tampil = false;

    public CountDrawable(Context context) {
        // 10 scaled pixels, so the text follows the user's font size setting.
        float ukuranTeks = 10 * context.getResources().getDisplayMetrics().scaledDensity;

        lingkaran = new Paint();
        lingkaran.setColor(Color.RED);
        lingkaran.setAntiAlias(true);
        lingkaran.setStyle(Paint.Style.FILL);

        teks = new Paint();
        teks.setColor(Color.WHITE);
        teks.setTypeface(Typeface.DEFAULT_BOLD);
        teks.setTextSize(ukuranTeks);
        teks.setAntiAlias(true);
        teks.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!tampil) {
            return;
        }
        Rect b = getBounds();
        // The radius is a third of the smaller side. For 48 x 48 bounds it is 16, the centre sits
        // 16 in from the right and top edges, and the circle fills the top-right 32 x 32 square.
        float jari = Math.min(b.width(), b.height()) / 3f;
        float x = b.right - jari;
        float y = b.top + jari;

        canvas.drawCircle(x, y, jari, lingkaran);

        // Teks di tengah lingkaran
        teks.getTextBounds(jumlah, 0, jumlah.length(), batasTeks);
        // drawText takes y as the baseline; adding half the measured text height lowers the text
        // so that its middle sits on the circle's centre.
        canvas.drawText(jumlah, x, y + (batasTeks.height() / 2f), teks);
    }

    public void setCount(String count) {
        // Null is turned into "" so that the checks below and getTextBounds in draw always have a
        // string.
        jumlah = count == null ? "" : count;
        // Both "" and "0" hide the badge; any other text, such as "12", shows it.
        tampil = !jumlah.isEmpty() && !jumlah.equals("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
