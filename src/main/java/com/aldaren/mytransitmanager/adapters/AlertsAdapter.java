/*
 * Binds each AlertsModel to a checkbox and, for texts holding "__", a minute spinner; their
 * listeners write straight back into the model, so the list holds the current state.
 * getInputInRepo then copies that state by position into the shared AddAlertRepo. A row's label is
 * recomputed from the model's text and minutes whenever the minutes change.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.AlertsModel;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The eight paratransit alert rows of the add/edit alert screen: a checkbox each, and a choice of
 * minutes for the rows whose text holds "__" (shown in its place). The rows are in the order of
 * AddAlertVM.loadAlerts.
 */
public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.MyViewHolder> {

    /**
     * Stands in for "__" and selects the spinner entry while a row has no minutes chosen.
     */
    private static final String DEFAULT_MIN = "10";
    private static final String[] MINUTES = {"5", "10", "15", "20", "25", "30", "45", "60"};

    Context context;
    /**
     * Handed out as is by getAlertModelList, so callers see edits made through the rows.
     */
    ArrayList<AlertsModel> list = new ArrayList<>();

    public AlertsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_alerts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AlertsModel model = list.get(position);
        // Listeners are removed first, so restoring a recycled row does not change another model.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.minutesSpinner.setOnItemSelectedListener(null);

        holder.checkBox.setText(getRowText(model));
        holder.checkBox.setChecked(model.isChecked());
        // Disabled rows still show their checked state but cannot be toggled.
        holder.checkBox.setEnabled(!model.isDisable());

        if (model.getText() != null && model.getText().contains("__")) {
            // A fresh copy per bind, so appending an unlisted value does not grow the shared
            // array; a stored 7 gives 5…60 plus 7, selected at index 8.
            final List<String> minutes = new ArrayList<>(Arrays.asList(MINUTES));
            String selected = getMinutes(model);
            if (!minutes.contains(selected))
                minutes.add(selected);
            ArrayAdapter<String> minutesAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, R.id.text_1, minutes);
            holder.minutesSpinner.setAdapter(minutesAdapter);
            // The listener is still null here; Spinner can report this selection later, which the
            // check in onItemSelected ignores.
            holder.minutesSpinner.setSelection(minutes.indexOf(selected), false);
            // Minutes can be changed only while the row is checked and enabled.
            holder.minutesSpinner.setEnabled(model.isChecked() && !model.isDisable());
            holder.minutesSpinner.setVisibility(View.VISIBLE);
            holder.minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Ignores a selection equal to the stored minutes, such as the one reported
                    // after binding, so the model is only changed by a real choice.
                    if (minutes.get(i).equals(getMinutes(model)))
                        return;
                    model.setSelctedMin(minutes.get(i));
                    // Keeps the text with the minutes filled in next to the chosen value.
                    model.setReplcedTextAfterSelctedMin(model.getText().replace("__", minutes.get(i)));
                    holder.checkBox.setText(getRowText(model));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            // Rows without "__" have no minutes to choose.
            holder.minutesSpinner.setVisibility(View.GONE);
        }

        // Attached after setChecked, so restoring the row's state above does not fire it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                model.setChecked(isChecked);
                // Unchecking locks the spinner again but keeps the chosen minutes.
                holder.minutesSpinner.setEnabled(isChecked && !model.isDisable());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        Spinner minutesSpinner;

        public MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.alerts_row_check);
            minutesSpinner = view.findViewById(R.id.alerts_row_minutes);
        }
    }

    /**
     * Minutes chosen for a row, or the default of 10 while none is chosen.
     */
    private String getMinutes(AlertsModel model) {
        return model.getSelctedMin() != null ? model.getSelctedMin() : DEFAULT_MIN;
    }

    private String getRowText(AlertsModel model) {
        if (model.getText() == null)
            return "";
        // e.g. "Notify __ min before" with 15 chosen gives "Notify 15 min before"; with none
        // chosen, 10.
        return model.getText().replace("__", getMinutes(model));
    }

    public ArrayList<AlertsModel> getAlertModelList() {
        return list;
    }

    /**
     * Writes the row states into the shared AddAlertRepo, row by row in the order of
     * AddAlertVM.loadAlerts: flags as "true"/"false", minutes in minutes.
     */
    public void getInputInRepo() {
        AddAlertRepo addAlertRepo = AddAlertRepo.getInstance();
        // Fields are chosen by position: a shorter list leaves the later fields unchanged, and
        // rows past index 7 are ignored; only rows 0 and 2 also send minutes.
        for (int i = 0; i < list.size(); i++) {
            String checked = String.valueOf(list.get(i).isChecked());
            switch (i) {
                case 0:
                    addAlertRepo.setsBeforeVehArr(checked);
                    addAlertRepo.setsBeforeVehArrMin(getMinutes(list.get(i)));
                    break;
                case 1:
                    addAlertRepo.setsVehArrived(checked);
                    break;
                case 2:
                    addAlertRepo.setsVehLate(checked);
                    addAlertRepo.setsVehLateMin(getMinutes(list.get(i)));
                    break;
                case 3:
                    addAlertRepo.setsSendPickUpVehicle(checked);
                    break;
                case 4:
                    addAlertRepo.setsSendOffVehicle(checked);
                    break;
                case 5:
                    addAlertRepo.setsSendNextDay(checked);
                    break;
                case 6:
                    addAlertRepo.setsIncludeGPSURL(checked);
                    break;
                case 7:
                    addAlertRepo.setsVisualImpairment(checked);
                    break;
            }
        }
    }

    /**
     * Copies into the adapter's own list (the argument may be that list itself). A null argument
     * just empties it.
     */
    public void refreshList(ArrayList<AlertsModel> list) {
        // Copying before clear keeps the rows when the argument is this.list itself.
        ArrayList<AlertsModel> newList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        this.list.clear();
        this.list.addAll(newList);
        notifyDataSetChanged();
    }
}
