/*
 * Fragment that estimates daily calories from gender, age, height in feet and inches, weight in
 * kilos or pounds and an exercise level. onCreateView finds the views, fills four spinners from
 * the string arrays, and attaches listeners that copy each spinner's selected label into the foot,
 * inch, selectweightype and selectExertype fields. The calculate button checks the inputs in
 * order, then calulateCaloriesBurnt reads those fields and the two text boxes, computes a BMR with
 * a formula chosen by gender and unit, and scales it by an activity factor. The click handler
 * shows the whole-number result and maps it to a progress bar level.
 */
package com.albenor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CalorieBurn extends Fragment{
    Spinner feetSpinner,inchSpinner,weightUnitSpinner,exerciseSpinner;
    String foot,inch,selectweightype,selectExertype;
    /**
     * Shared by the weight-unit listener and calulateCaloriesBurnt, which both overwrite
     * weightinkg, so it only holds the latest conversion or calculation.
     */
    float weightinkg,weightin=0,weightinPounds=0,ageValue,heightInch;
    String[] weights = {"Kilos","Pounds"};
    /**
     * Index 0 is a placeholder label; the calculate handler rejects it by matching this exact text
     * before anything parses the selection as a number.
     */
    String[] foots={"Feet","1","2","3","4","5","6","7"};
    String[] inches={"Inches","0","1","2","3","4","5","6","7","8","9","10"};
    String caloriesburnt;
    /**
     * Entries after the placeholder must match the case labels in calulateCaloriesBurnt character
     * for character, or no activity factor is applied.
     */
    String[] exerTypes={"Select Exercise","Little or No exercise","Light exercise 1-3 days","Moderate Exercise/Sports 3-5 Days/Week","Hard Exercise/Sports 6-7 Days a Week","Very Hard Exercise/Sports & Physical Job or 2x Training"};
    View rootView;
    ProgressBar progressBar;
    TextInputLayout input_layout_age,input_layout_weight;
    EditText age,weight;
    TextView ada,bmi_value,service_location;
    Button calculator;
    RadioButton maleButton,femaleButton;
    Typeface fontregular,fontbold,fontmedium;
    float heightincm;
    double bmr,bmrvalue;
    public CalorieBurn() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_calorie_burn, container, false);

        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);

        // The three typefaces are loaded once per view creation and shared by the labels, inputs
        // and button below.
        fontregular=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Regular.ttf");
        fontbold=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Bold.ttf");
        fontmedium=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");

        feetSpinner=(Spinner)rootView.findViewById(R.id.spiner1);
        inchSpinner=(Spinner)rootView.findViewById(R.id.spiner2);
        weightUnitSpinner=(Spinner)rootView.findViewById(R.id.spiner3);
        exerciseSpinner=(Spinner)rootView.findViewById(R.id.spinner4);
        progressBar=(ProgressBar)rootView.findViewById(R.id.ProgressBar1);

        bmi_value=(TextView)rootView.findViewById(R.id.bmi_value);
        bmi_value.setTypeface(fontbold);

        calculator=(Button)rootView.findViewById(R.id.calculator);
        calculator.setTypeface(fontmedium);


        ada=(TextView)rootView.findViewById(R.id.ada);
        ada.setTypeface(fontbold);

        service_location=(TextView)rootView.findViewById(R.id.service_location);
        service_location.setTypeface(fontbold);

        input_layout_age=(TextInputLayout)rootView.findViewById(R.id.input_layout_age);
        input_layout_weight=(TextInputLayout)rootView.findViewById(R.id.input_layout_weight);

        input_layout_age.setTypeface(fontregular);
        input_layout_weight.setTypeface(fontregular);


        maleButton=(RadioButton)rootView.findViewById(R.id.rbmale);
        maleButton.setTypeface(fontregular);
        femaleButton=(RadioButton)rootView.findViewById(R.id.rbfemale);
        femaleButton.setTypeface(fontregular);

        age=(EditText)rootView.findViewById(R.id.age);
        weight=(EditText)rootView.findViewById(R.id.weight);
        age.setTypeface(fontregular);
        weight.setTypeface(fontregular);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        List<String> categories1 = new ArrayList<String>();
        List<String> categories2 = new ArrayList<String>();
        List<String> categories3 = new ArrayList<String>();
        int i;
        for(i=0;i<foots.length;i++){
            categories.add(foots[i]);
        }
        for(i=0;i<inches.length;i++){
            categories1.add(inches[i]);
        }
        for(i=0;i<weights.length;i++){
            categories2.add(weights[i]);
        }
        for(i=0;i<exerTypes.length;i++){
            categories3.add(exerTypes[i]);
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories1);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories2);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories3);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        feetSpinner.setAdapter(dataAdapter);
        inchSpinner.setAdapter(dataAdapter1);
        weightUnitSpinner.setAdapter(dataAdapter2);
        exerciseSpinner.setAdapter(dataAdapter3);

        feetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label, not the position, so foot can still be "Feet"; the calculate
                // handler rejects that before calulateCaloriesBurnt parses it.
                foot = feetSpinner.getSelectedItem().toString();
                Log.d("INCH>>", foot);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The two click listeners keep the radio buttons exclusive by hand, so at most one is
        // checked when calculate runs.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleButton.setChecked(true);
                if(femaleButton.isChecked()){
                    femaleButton.setChecked(false);
                }

            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                femaleButton.setChecked(true);
                if(maleButton.isChecked()){
                    maleButton.setChecked(false);
                }
            }
        });

        inchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                inch = inchSpinner.getSelectedItem().toString();
                Log.d("INCH>>", inch);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectweightype=weightUnitSpinner.getSelectedItem().toString();
                selectweightype=weightUnitSpinner.getSelectedItem().toString();
                // Convert the entered weight to the newly selected unit
                if(selectweightype.equals("Kilos")){
                    // Conversion is skipped when the box is empty. Example: 150 in the box and a
                    // switch to Kilos gives 150 × 0.453592 = 68.04, rounded to 68 and written back
                    // as an integer.
                    if(!weight.getText().toString().equals("")){
                        weightinkg=Float.valueOf(weight.getText().toString())*0.453592f;
                        weightin=Math.round(weightinkg);
                        Log.e("weight",String.valueOf(weightinkg));
                        weight.setText(Integer.toString((int)weightin));
                    }

                }
                if(selectweightype.equals("Pounds")){
                    if(!weight.getText().toString().equals("")){
                        // Example: 68 and a switch to Pounds gives 68 × 2.2 = 149.6, written back
                        // with its decimal part; a later switch to Kilos rounds again.
                        weightinPounds=Float.valueOf(weight.getText().toString())*2.2f;
                        weight.setText(Float.toString(weightinPounds));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        exerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectExertype=exerciseSpinner.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure, so calulateCaloriesBurnt only runs once age,
                // gender, both height spinners, weight and exercise level are all set.
                if(age.getText().toString().equals("")||age.getText().toString().equals(null)){
                    Toast.makeText(getActivity(),"Please enter your age!",Toast.LENGTH_LONG).show();

                }
                else if(!maleButton.isChecked()&&!femaleButton.isChecked()){
                    Toast.makeText(getActivity(),"Please select gender!",Toast.LENGTH_LONG).show();
                }

                else if(feetSpinner.getSelectedItem().toString().trim().equals("Feet")){
                    Toast.makeText(getActivity(),"Please select valid height in feet !",Toast.LENGTH_LONG).show();
                }
                else if(inchSpinner.getSelectedItem().toString().trim().equals("Inches")){
                    Toast.makeText(getActivity(),"Please select valid height in inch !",Toast.LENGTH_LONG).show();
                }
                else if(weight.getText().toString().equals("")||weight.getText().toString().equals(null)){
                    Toast.makeText(getActivity(),"Please enter your weight !",Toast.LENGTH_LONG).show();
                }
                else if(exerciseSpinner.getSelectedItem().toString().trim().equals("Select Exercise")){
                    Toast.makeText(getActivity(),"Please select valid exercise level !",Toast.LENGTH_LONG).show();
                    bmi_value.setText("Calorie Burnt : "+"0");
                }
                else{
                    // result is the integer string from calulateCaloriesBurnt, so parsing and
                    // casting give back the same whole number.
                    String result= calulateCaloriesBurnt();
                    bmi_value.setText("Calorie Burnt : "+result);
                    float res= Float.parseFloat(result);
                    int r=(int)res;

                    // Below 1000 gives 25, 1001 to 1999 gives 50, 2001 to 2999 gives 75, 3001 to
                    // 3999 gives 90; any other value leaves the bar as it was. Example: 2650 sets
                    // 75.
                    if(r<1000)
                        progressBar.setProgress(25);
                   else if(r>1000&&r<2000)
                        progressBar.setProgress(50);
                    else if(r>2000&&r<3000)
                        progressBar.setProgress(75);
                    else if(r>3000&&r<4000)
                        progressBar.setProgress(90);
                }

            }
        });



        return rootView;
    }

    /**
     * Total inches times 2.54, also stored in heightincm. Example: 5 ft 10 in gives 70 × 2.54 =
     * 177.8 cm.
     */
    public float convertFeetInchTocm(float foot,float inch){
        heightincm=((foot*12)+inch)*2.54f;
        return heightincm;
    }
    /**
     * Total inches, also stored in heightInch. Example: 5 ft 10 in gives 70.
     */
    public float convertFeetInchToInch(float foot,float inch){
        heightInch=foot* 12+inch;
        return heightInch;
    }

    /**
     * Relies on foot, inch and selectweightype having been set by the spinner listeners.
     * Float.valueOf throws NumberFormatException when any text is not a number. When neither
     * gender is checked, bmrvalue keeps its value from the previous call.
     */
    public String calulateCaloriesBurnt(){
        if(maleButton.isChecked()){
            if(selectweightype.equals("Kilos")){
                ageValue=Float.valueOf(age.getText().toString());
                weightinkg=Float.valueOf(weight.getText().toString());
                heightincm=convertFeetInchTocm(Float.valueOf(foot),Float.valueOf(inch));
                // Example: 70 kg, 5 ft 10 in, age 30 gives 66 + 959 + 889 − 204, about 1710.
                bmr = 66+(13.7* weightinkg) +(5*heightincm) - (6.8 * ageValue);
                // Rounds to two decimals by scaling by 100, rounding to a long and dividing by
                // 100.0.
                bmrvalue = Math.round(bmr * 100.0) / 100.0;
            }
            else{
                ageValue=Float.valueOf(age.getText().toString());
                weightinPounds=Float.valueOf(weight.getText().toString());
                heightInch=convertFeetInchToInch(Float.valueOf(foot),Float.valueOf(inch));
                // Pound and inch coefficients for the same shape of formula. Example: 154 lb, 70
                // in, age 30 gives 66 + 959.42 + 889 − 204 = 1710.42.
                bmr = 66+(6.23* weightinPounds) +(12.7*heightInch) - (6.8 * ageValue);
                bmrvalue = Math.round(bmr * 100.0) / 100.0;
            }



        }
        if(femaleButton.isChecked()){
            if(selectweightype.equals("Kilos")){

                ageValue=Float.valueOf(age.getText().toString());
                weightinkg=Float.valueOf(weight.getText().toString());
                heightincm=convertFeetInchTocm(Float.valueOf(foot),Float.valueOf(inch));
                // Example: 60 kg, 5 ft 5 in (165.1 cm), age 30 gives 655 + 576 + 297.18 − 141 =
                // 1387.18.
                bmr = 655.0+(9.6* weightinkg) +(1.8*heightincm) - (4.7 * ageValue);
                bmrvalue = Math.round(bmr * 100.0) / 100.0;
            }
            else{
                ageValue=Float.valueOf(age.getText().toString());
                weightinPounds=Float.valueOf(weight.getText().toString());
                heightInch=convertFeetInchToInch(Float.valueOf(foot),Float.valueOf(inch));
                bmr = 655.0+(4.35* weightinPounds) +(4.7*heightInch) - (4.7 * ageValue);
                bmrvalue = Math.round(bmr * 100.0) / 100.0;
            }

        }
        // Scale the BMR by the activity factor of the selected exercise level
        switch (exerciseSpinner.getSelectedItem().toString().trim()){
            case "Little or No exercise":
                // The int cast truncates rather than rounds. Example: bmrvalue 1710 gives 1710 ×
                // 1.2 = 2052.
                caloriesburnt=Integer.toString((int)(bmrvalue*1.2));
                break;
            case "Light exercise 1-3 days":
                caloriesburnt=Integer.toString((int)(bmrvalue*1.375));
                break;
            case "Moderate Exercise/Sports 3-5 Days/Week":
                // Example: bmrvalue 1710 gives 2650.5, truncated to 2650.
                caloriesburnt=Integer.toString((int)(bmrvalue*1.55));
                break;
            case "Hard Exercise/Sports 6-7 Days a Week":
                caloriesburnt=Integer.toString((int)(bmrvalue*1.725));
                break;
            case "Very Hard Exercise/Sports & Physical Job or 2x Training":
                caloriesburnt=Integer.toString((int)(bmrvalue*1.9));
                break;
        }

        return caloriesburnt;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the hosting activity before inflating the drawer menu, then hides
        // cart and notification on this screen.
        menu.clear();
        inflater.inflate(R.menu.drawer,menu);
        final MenuItem item1= menu.findItem(R.id.cart);
        item1.setVisible(false);
        final MenuItem item2=menu.findItem(R.id.notification);
        item2.setVisible(false);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item2=menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle presses on the action bar items
        switch (item.getItemId()) {

        }

        // The switch handles no item ids, so every press goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


}
