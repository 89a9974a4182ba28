/*
 * Lets the user pick a date range on a calendar that spans from one year ago to tomorrow, keeps
 * the chosen range in the toolbar title, and hands the selected dates back to the caller when the
 * floating button is pressed. A login flag held in the application object ties the lifecycle
 * methods together: onStop sets it, onRestart opens the login screen while it is set, and the
 * button and back key clear it before finishing.
 */
package br.com.altemex.superquina.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.DataUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarioActivity extends AppCompatActivity {

    /**
     * Read by both listeners, so it must be assigned before they fire; it is assigned further down
     * in onCreate, before any user input can arrive.
     */
    CalendarPickerView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Date> dates = calendarView.getSelectedDates();
                for(Date data: dates) {
                    Log.i("SuperQuina","Data: " + new Date(data.getTime()));
                }
                ((ClasseGlobal)getApplication()).setInitLogin(false);
                Intent returnIntent = new Intent();
                // The caller reads the list under the key "datas"; the cast succeeds only if the
                // runtime list type is Serializable. Result code 1000 is used instead of
                // RESULT_OK, so the caller must compare against that number.
                returnIntent.putExtra("datas", (Serializable) calendarView.getSelectedDates());
                setResult(1000,returnIntent);
                finish();
            }
        });

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        calendarView = findViewById(R.id.calendar_view);
        // RANGE mode with today preselected means the first tap on another day already forms a
        // range ending or starting at today.
        calendarView.init(lastYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date());

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dates = calendarView.getSelectedDates();
                int QtdeDatas = dates.size();
                // The first and last entries give the range bounds; when only one day is selected
                // both indexes point at it, so the title shows the same date twice.
                String dataIni = DataUtils.retornaDataBra(dates.get(0));
                String dataFin = DataUtils.retornaDataBra(dates.get((QtdeDatas-1)));
                toolbar.setTitle("De: " + dataIni + " até " + dataFin);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        ((ClasseGlobal)getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is still set here when the activity came back after onStop without the button
        // or back key clearing it, so the user must log in again as "cambista".
        if (((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent intent = new Intent(this, LoginUsuarioActivity.class);
            intent.putExtra("tipoLogin", "cambista");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ClasseGlobal)getApplication()).setInitLogin(false);
        finish();
    }
}
