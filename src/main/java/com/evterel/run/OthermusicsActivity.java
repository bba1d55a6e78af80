package com.evterel.run;

import androidx.appcompat.app.AppCompatActivity;

// A screen of the larger game that this source does not hold: it only opens.
public class OthermusicsActivity extends AppCompatActivity {
}
