package com.galtetro.qibladirection.calendars;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetro.qibladirection.R;

/**
 * The calendar screen: its layout holds the platform CalendarView.
 */
public class SliderMainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_main);
    }
}
