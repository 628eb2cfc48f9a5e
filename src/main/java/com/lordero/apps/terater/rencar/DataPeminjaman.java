/*
 * Collects a car-rental period by having the user pick the loan date, loan time and return date in
 * that order through dialogs, with toasts blocking a step whose prerequisite field is empty. Each
 * pick rewrites the summary labels. Choosing the return date computes the day count with
 * lamaPinjam and shows that count times the daily price from the harga extra. Tapping the
 * right-hand icon of any field clears it, and the continue button opens AdministrasiRenCar without
 * passing the entered data.
 */
package com.lordero.apps.terater.rencar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataPeminjaman extends AppCompatActivity {
    private Button btn_lanjut;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private EditText ed_tglpinjam, ed_tglkembali, ed_jampinjam;
    private TextView tv_estimasibiaya, tv_tglpinjam, tv_tglkembali;
    private int hargasewa;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_peminjaman);
        // The car name and price come from the launching intent; harga must be a decimal integer
        // string, or parseInt throws before the views are looked up.
        setTitle(getIntent().getStringExtra("namamobil"));
        hargasewa = Integer.parseInt(getIntent().getStringExtra("harga"));
        ed_tglpinjam = (EditText) findViewById(R.id.ed_tglpinjam);
        ed_tglkembali = (EditText) findViewById(R.id.ed_tglkembali);
        ed_jampinjam = (EditText) findViewById(R.id.ed_jampinjam);
        tv_estimasibiaya = (TextView) findViewById(R.id.tv_estimasibiaya);
        tv_tglpinjam = (TextView) findViewById(R.id.tv_tglpinjam);
        tv_tglkembali = (TextView) findViewById(R.id.tv_tglkembali);
        btn_lanjut = (Button) findViewById(R.id.btn_lanjut);

        // The listeners use the fields found above, so this call must come after those lookups.
        tgltranksaksi();

        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only AdministrasiRenCar is started; the dates and cost shown here are not put in
                // the intent.
                Intent i = new Intent(DataPeminjaman.this, AdministrasiRenCar.class);
                startActivity(i);
            }
        });
    }

    public void tgltranksaksi() {
        // The current date and time, captured once here, seed every dialog opened later, so they
        // do not follow the clock while the screen stays open.
        Calendar c = Calendar.getInstance();
        final int tahun = c.get(Calendar.YEAR);
        final int bulan = c.get(Calendar.MONTH);
        final int hari = c.get(Calendar.DAY_OF_MONTH);
        final int jam = c.get(Calendar.HOUR_OF_DAY);
        final int menit = c.get(Calendar.MINUTE);

        ed_tglpinjam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(DataPeminjaman.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1.
                        ed_tglpinjam.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year);
                        // The loan label shows the date and time only once both are set.
                        if (ed_jampinjam.getText().toString().equals("")) {
                            tv_tglpinjam.setText("Waktu Peminjaman :");
                        } else {
                            tv_tglpinjam.setText("Waktu Peminjaman : " + ed_tglpinjam.getText().toString() + ", " + ed_jampinjam.getText().toString() + "");
                        }
                    }
                }, tahun, bulan, hari);
                datePickerDialog.show();
            }
        });

        ed_jampinjam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time may be chosen only after a loan date exists.
                if (ed_tglpinjam.getText().toString().equals("")) {
                    Toast.makeText(DataPeminjaman.this, "Isi Tanggal Peminjaman", Toast.LENGTH_LONG).show();
                } else {
                    timePickerDialog = new TimePickerDialog(DataPeminjaman.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int jam, int menit) {
                            // The callback's jam and menit shadow the captured current time; %02d
                            // pads, so 9 and 5 become 09:05.
                            ed_jampinjam.setText(String.format("%02d", jam) + ":" + String.format("%02d", menit));
                            // There is no separate return-time field, so the return label reuses
                            // the loan time.
                            if (ed_tglkembali.getText().toString().equals("")) {
                                tv_tglkembali.setText("Waktu Pengembalian");
                            } else {
                                tv_tglkembali.setText("Waktu Pengembalian : " + ed_tglkembali.getText().toString() + ", " + ed_jampinjam.getText().toString() + "");
                            }
                            if (ed_jampinjam.getText().toString().equals("")) {
                                tv_tglpinjam.setText("Waktu Peminjaman :");
                            } else {
                                tv_tglpinjam.setText("Waktu Peminjaman : " + ed_tglpinjam.getText().toString() + ", "+ ed_jampinjam.getText().toString()+"");
                            }
                        }
                    }, jam, menit, true);
                    timePickerDialog.show();
                }
            }
        });

        ed_tglkembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return date needs a loan time; if the loan date was cleared since then,
                // lamaPinjam cannot parse it and returns -1, which the check below rejects.
                if (ed_jampinjam.getText().toString().equals("")) {
                    Toast.makeText(DataPeminjaman.this, "Isi Jam Peminjaman", Toast.LENGTH_LONG).show();
                } else {
                    datePickerDialog = new DatePickerDialog(DataPeminjaman.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String tglkembali = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
                            // For a return three days after the loan, the gap is 259200000 ms, and
                            // dividing by 86400000 gives 3.
                            long lama = lamaPinjam(tglkembali);
                            // A same-day return gives 0, which is accepted and yields a cost of 0.
                            if (lama < 0) {
                                Toast.makeText(DataPeminjaman.this, "Tanggal Pengembalian tidak boleh sebelum Tanggal Peminjaman", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The field is filled only after the date passes the check, so a
                            // rejected pick leaves the old value.
                            ed_tglkembali.setText(tglkembali);
                            // The cast applies to lama before the multiply; for 3 days at 500000,
                            // the amount passed to Rupiah is 1500000.
                            tv_estimasibiaya.setText("Estimasi Biaya : " + new Terater().Rupiah((int) lama * hargasewa) + ",-");
                            if (ed_jampinjam.getText().toString().equals("")) {
                                tv_tglkembali.setText("Waktu Pengembalian :");
                            } else {
                                tv_tglkembali.setText("Waktu Pengembalian : " + ed_tglkembali.getText().toString() + ", "+ ed_jampinjam.getText().toString() +"");
                            }
                        }
                    }, tahun, bulan, hari);
                    datePickerDialog.show();
                }
            }
        });

        // A tap at or right of the right-hand compound drawable clears the field and its summary
        // label.
        ed_tglpinjam.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;
                boolean handled = false;

                // Only ACTION_DOWN is tested; returning true consumes that event, while touches
                // elsewhere fall through to normal click handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (ed_tglpinjam.getRight() - ed_tglpinjam.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        ed_tglpinjam.setText(null);
                        tv_tglpinjam.setText("Waktu Peminjaman :");
                        handled = true;
                    }
                }
                return handled;
            }
        });

        ed_jampinjam.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                boolean handled = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (ed_jampinjam.getRight() - ed_jampinjam.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Clearing the loan time resets both labels, since the return label embeds
                        // that time too.
                        ed_jampinjam.setText(null);
                        tv_tglkembali.setText("Waktu Pengembalian :");
                        tv_tglpinjam.setText("Waktu Peminjaman :");
                        handled = true;
                    }
                }
                return handled;
            }
        });

        ed_tglkembali.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                boolean handled = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (ed_tglkembali.getRight() - ed_tglkembali.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Only the return label is reset here; tv_estimasibiaya is not touched.
                        ed_tglkembali.setText(null);
                        tv_tglkembali.setText("Waktu Pengembalian :");
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    /**
     * Days from the loan date to the given return date, both "dd/MM/yyyy"; negative when the return
     * date comes first or the loan date is empty.
     */
    private long lamaPinjam(String tglkembali) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Both dates are parsed at midnight in the default time zone with the same pattern, so
            // their gap is a whole number of days give or take a daylight-saving hour, which
            // Math.round absorbs.
            return Math.round((f.parse(tglkembali).getTime() - f.parse(ed_tglpinjam.getText().toString()).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return -1;
        }
    }
}
