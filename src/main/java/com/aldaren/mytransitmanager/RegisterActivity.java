/*
 * Hosts a two-step registration in one container, where Register1Fragment is followed by
 * Register2Fragment and a single shared button drives both steps. On step 1 the button checks the
 * fragment's selections: at least one, and at most one whose key type is P or PF. Only then does
 * it switch to step 2. On step 2 it asks that fragment's view model to register. The button label
 * follows the visible step, and permission and activity results are forwarded to whichever
 * fragment is in the container.
 */
package com.aldaren.mytransitmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aldaren.mytransitmanager.fragment.Register1Fragment;
import com.aldaren.mytransitmanager.fragment.Register2Fragment;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import java.util.List;

public class RegisterActivity extends BaseActivity {
    Button button;
    ImageView backImage;
    LinearLayout textPrevious,textNext;
    LinearLayout container;
    MutiCheckBoxView checkBoxView;
    TextView txtTitle;
    public FragmentTransaction ft;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        textPrevious = findViewById(R.id.text_previous);
        textNext=findViewById(R.id.text_next);
        container=findViewById(R.id.container);
        button=findViewById(R.id.btn_next);
        backImage=findViewById(R.id.back_img);
        txtTitle = findViewById(R.id.title_txt);
        txtTitle.setText(getString(R.string.Create_an_Account));
        context=this;
        // A re-created screen (e.g. turned) gets its steps back from the saved state, and step 2
        // its label.
        if (savedInstanceState == null)
            replaceFragment(R.id.container,new Register1Fragment(),false);
        else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof Register2Fragment)
            button.setText(getString(R.string.register));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step is decided by the fragment currently in the container, not by a stored
                // counter.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof Register2Fragment) {
                    ((Register2Fragment) f).register2VM.proccedRegistration();
                }else {
                    Register1Fragment register1Fragment = (Register1Fragment) f;
                    // An empty selection list shows the checkbox error. A null list counts as
                    // valid for the single-type check that follows.
                    if(register1Fragment!=null && register1Fragment.getSelectedCC()!=null && register1Fragment.getSelectedCC().size()<=0){
                        register1Fragment.register1VM.showCheckboxError();
                    }else if(!isSingleParaSelcted(register1Fragment.getSelectedCC())) {
                        register1Fragment.register1VM.showMutipleParaError();
                    }else {
                        register1Fragment.register1VM.hideCheckboxError();
                        button.setText(getString(R.string.register));
                        // The label changes before the switch, so step 2 opens with the register
                        // label. Back resets it to "next".
                        replaceFragment(R.id.container,new Register2Fragment(),true);
                    }
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Counts selections whose key has "P" or "PF" (any case) after the first '|'. More than one
     * such entry gives false. For example, keys "a|P" and "b|pf" give 2 and so false, while "a|P"
     * and "b|X" give true. A null list gives true, and a key without '|' throws
     * ArrayIndexOutOfBoundsException.
     */
    boolean isSingleParaSelcted(List<MutiCheckBoxView.model> selectedCC){
       int j=0;
        if(selectedCC!=null){
           for (int i=0;i<selectedCC.size();i++){
               if(selectedCC.get(i).getKey().split("\\|")[1].equalsIgnoreCase("P")||
               selectedCC.get(i).getKey().split("\\|")[1].equalsIgnoreCase("PF")){
                   j++;
               }
           }
            if(j>1){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requires a fragment in the container; the result goes to it after the activity's own
        // handling.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        f.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        f.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // The superclass pops step 2 or closes the screen first. Only afterwards is the container
        // checked, so the label resets once step 1 is visible again.
        super.onBackPressed();
        if(getSupportFragmentManager().findFragmentById(R.id.container) instanceof Register1Fragment){
            button.setText(getString(R.string.next));
        }
    }

    /**
     * Gives other code access to the shared step button.
     */
    public Button getButton(){
        return button;
    }
}
