/*
 * Callback that receives one feedback text as a String.
 */
package com.aldaren.mytransitmanager.interfaces;

public interface RatingFeedbackListener {

    void onRatingMessageReceive(String feedback);
}
