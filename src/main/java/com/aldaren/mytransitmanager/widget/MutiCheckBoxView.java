/*
 * Shows a scrollable list of labelled switches, one per model, and lets only one switch be on at a
 * time. The two-argument setView orders the data first: a distance sort marks models under 50
 * miles as nearby, then the nearby and the other models are each sorted by name and written back
 * into the caller's list with the nearby ones first. The one-argument setView can then place a
 * section title above the first row and above the first row after the nearby group. Turning on a
 * second switch opens a confirmation dialog before the selection moves, and getCheckedList reads
 * the flags back.
 */
package com.aldaren.mytransitmanager.widget;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.utils.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MutiCheckBoxView extends LinearLayout {
    /**
     * Replaced on each setView with the same model instances as the passed list; it stays null
     * until setView runs, which neither constructor does.
     */
    ArrayList<model> models;
    Context context;

    public MutiCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MutiCheckBoxView(Context context) {
        super(context);
        this.context = context;
    }

    public model getModel() {
        return new model();
    }

    public void setView(List<model> data) {
        // One-element arrays let the anonymous listeners share and reassign the current selection,
        // because captured locals must be effectively final; all rows built in this call share
        // them.
        model[] chekedModel = {null};
        removeAllViews();
        models = new ArrayList<>();
        Switch[] seletedSwitch = {null};
        setVerticalScrollBarEnabled(true);
        setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean isNearByShowing = false;
        for (int i = 0; i < data.size(); i++) {
            model model = data.get(i);
            models.add(model);

            View view = inflater.inflate(R.layout.muti_check_box_layout, null, false);
            LinearLayout titleLayout = view.findViewById(R.id.title_layout);
            TextView title = view.findViewById(R.id.title_txt);
            // Titles assume the nearby rows come first: for nearby, nearby, other, other, row 0
            // gets the Near_your_location string and row 2 gets the literal "All agencies"; with
            // no nearby models, only row 0 gets a title.
            if(i == 0){
                titleLayout.setVisibility(View.VISIBLE);
                if(models.get(0).isNearby){
                    title.setText(this.getContext().getString(R.string.Near_your_location));
                    isNearByShowing = true;
                }else{
                    title.setText(this.getContext().getString(R.string.All_agencies));
                }
            }
            if(isNearByShowing){
                if(!models.get(i).isNearby) {
                    titleLayout.setVisibility(View.VISIBLE);
                    title.setText("All agencies");
                    isNearByShowing = false;
                }
            }
            final Switch checkBox = view.findViewById(R.id.checkbox);
            checkBox.setText(models.get(i).getName());
            checkBox.setChecked(models.get(i).isChecked());
            // If several models arrive checked, the last one becomes the tracked selection.
            if(models.get(i).isChecked) {
                chekedModel[0] = models.get(i);
                seletedSwitch[0] = checkBox;
            }
            final int finalI = i;
            // Only one switch may be on at a time; switching to another one asks for confirmation.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (seletedSwitch[0] == null) {
                        models.get(finalI).setChecked(isChecked);
                        if(isChecked) {
                            seletedSwitch[0] = (Switch) buttonView;
                            chekedModel[0] = models.get(finalI);
                        }
                    } else {
                        // Turning the current selection on or off updates it directly, with no
                        // dialog.
                        if(seletedSwitch[0] == buttonView){
                            if(isChecked){
                                models.get(finalI).setChecked(isChecked);
                                seletedSwitch[0] = (Switch) buttonView;
                                chekedModel[0] = models.get(finalI);
                            }else {
                                models.get(finalI).setChecked(isChecked);
                                seletedSwitch[0] = null;
                                chekedModel[0] = null;
                            }
                        }else if (isChecked) {
                            AlertDialog alertDialog = new AlertDialog(context);
                            alertDialog.showAlertDialog(new Dialog.OnPositivListener() {
                                @Override
                                public void onPositive() {
                                    models.get(finalI).setChecked(isChecked);
                                    // The old model is found with indexOf, which compares by
                                    // reference for this class.
                                    int checkedItem = models.indexOf(chekedModel[0]);
                                    models.get(checkedItem).setChecked(false);
                                    // Unchecking the old switch re-enters this listener as the
                                    // selected switch turning off, which nulls both holders, so
                                    // the new selection must be stored after this call and not
                                    // before.
                                    if(seletedSwitch[0] != null)
                                        seletedSwitch[0].setChecked(false);
                                    chekedModel[0] = models.get(finalI);
                                    seletedSwitch[0] = (Switch) buttonView;
                                }
                            }, new Dialog.OnNegativeListener() {
                                @Override
                                public void onNegative() {
                                    // Unchecking fires the listener again for a switch that is not
                                    // the selection, with false, which clears this model's flag in
                                    // the final else branch.
                                    buttonView.setChecked(false);
                                }

                            }, getContext().getString(R.string.Switch_Location),
                                    getContext().getString(R.string.You_can_only_select_one_Para_cost_center) + models.get(finalI).getName() + "?",
                                    getContext().getString(R.string.SWITCH),
                                    getContext().getString(R.string.CANCEL));
                        } else {
                            // Switching off one that isn't the selection is taken directly.
                            models.get(finalI).setChecked(isChecked);
                        }
                    }
                }

            });
            mainLayout.addView(view);
        }

        scrollView.addView(mainLayout);

        addView(scrollView);
    }

    /**
     * Reorders data in place before building it. With a null location no distance sort runs, so
     * the nearby flags are whatever callers set. An exception from either sort is swallowed and
     * building continues.
     */
    public void setView(ArrayList<model> data, Location currentLocation) {
        if (currentLocation != null) {
            try {
                sortByDistance(data, currentLocation);
            }catch (Exception e){

            }
        }
        ArrayList<model> nearbyList = new ArrayList<>();
        ArrayList<model> listWithoutNearby = new ArrayList<>();
        for(int i = 0; i < data.size(); i++){
            if(data.get(i).isNearby)
                nearbyList.add(data.get(i));
            else
                listWithoutNearby.add(data.get(i));
        }
        try {
            sortByName(nearbyList);
            sortByName(listWithoutNearby);
        }catch (Exception e){

        }
        // The groups are written back into the caller's list, so the caller sees the new order
        // too.
        data.clear();
        data.addAll(nearbyList);

        data.addAll(listWithoutNearby);
        setView(data);
    }

    /**
     * Each comparison recomputes both distances with Location.distanceBetween, which puts metres
     * in results[0], and stores them in miles; this may flag a model as nearby as a side effect. A
     * list with fewer than two entries is never compared, so its distance stays 0 and its nearby
     * flag is unchanged.
     */
    public static ArrayList<model> sortByDistance(ArrayList<model> data, Location myLocation) {
        Collections.sort(data, new Comparator<model>() {
            @Override
            public int compare(final model object1, final model object2) {
                float[] results1 = new float[3];
                Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(), object1.getLat(), object1.getLon(), results1);
                Float distanceInMeters1 = results1[0];
                // The factor converts metres to miles: 40,000 m gives about 24.9 miles, which is
                // under the 50-mile nearby limit, while 100,000 m gives about 62.1 miles.
                double miles1 = distanceInMeters1 * 0.00062137119;
                object1.setDistance(miles1);
                float[] results2 = new float[3];
                Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(), object2.getLat(), object2.getLon(), results2);
                Float distanceInMeters2 = results2[0];
                double miles2 = distanceInMeters2 * 0.00062137119;
                object2.setDistance(miles2);
                // Ordering is by raw metres, nearest first.
                return distanceInMeters1.compareTo(distanceInMeters2);
            }
        });
        return data;
    }

    private void sortsGroupsByName() {
    }

    /**
     * Orders names case-insensitively; a null name throws, and the catch in setView absorbs it.
     */
    private ArrayList<model> sortByName(ArrayList<model> data) {
        Collections.sort(data, new Comparator<model>() {
            @Override
            public int compare(final model object1, final model object2) {
                return object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase());
            }
        });
        return data;
    }

    /**
     * Returns null before the first setView, and otherwise a new list of the models whose flag is
     * on.
     */
    public ArrayList<model> getCheckedList(){
        ArrayList<model> tempList = new ArrayList<>();
        if(models != null) {
            for (model model : models) {
                if (model.isChecked)
                    tempList.add(model);
            }
            return tempList;
        }
        return null;
    }

    public class model{
        boolean isChecked = false;
        private String key;
        String name;
        /**
         * Coordinates in degrees, passed to Location.distanceBetween; both default to 0.
         */
        double lat = 0, lon = 0;
        boolean isNearby;
        /**
         * In miles; written only by the distance sort.
         */
        double distance  = 0;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getDistance() {
            return distance;
        }

        /**
         * A distance under 50 miles sets the nearby flag, but a larger one never clears it, so a
         * model that was once nearby stays nearby.
         */
        public void setDistance(double distance) {
            if(distance < 50){
                setNearby(true);
            }
            this.distance = distance;
        }

        public boolean isNearby() {
            return isNearby;
        }

        public void setNearby(boolean nearby) {
            isNearby = nearby;
        }

        public String getName() {

            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
