/*
 * Activity that shows one error message passed in through its launch intent on a title-less
 * window, and ends its task when the close button is tapped.
 */
package com.aldaren.mytransitmanager;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class BookingTripFailDialog extends BaseActivity {

TextView fail_message,selected_date,tv_pickup, tv_drop;
Button btn_yes, cancel_popup;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature cannot be
        // requested once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_trip_fail);

        fail_message = findViewById(R.id.tv_fail_message);
        cancel_popup =  findViewById(R.id.error_close);

        // The activity must be started with extras: with none, getExtras() returns null and the
        // next line throws. A missing "error_message" key only yields empty text.
        Bundle bundle = getIntent().getExtras();
        String error_message = bundle.getString("error_message");

        fail_message.setText(error_message);

        cancel_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity and also removes its whole task from the recent-apps list.
                finishAndRemoveTask();
            }
        });
    }


}
