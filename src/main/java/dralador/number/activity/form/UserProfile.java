/*
 * Profile form that loads a name and a gender from the "username" and "gender" preference files,
 * and shows the matching icon and radio choice. On save it writes both values back, calls
 * ServerApi.saveNewUser, then either restarts into HeadsetCommandsActivity when the "pass_intro"
 * flag is set or just closes.
 */
package dralador.number.activity.form;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.mikhaellopez.circularimageview.CircularImageView;

import ui.InsetsHelper;

import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.ServerApi;

public class UserProfile extends AppCompatActivity {
    EditText nameField;
    RadioGroup genderGroup;
    Button saveButton;

    /**
     * Returns the checked button's label, or "" if none. The cast sits in a try because getText
     * returns a CharSequence that need not be a String.
     */
    private String getSelectedGender(){
        String gender = "";
        if (genderGroup.getCheckedRadioButtonId() != -1) {
            int selectedId = genderGroup.getCheckedRadioButtonId();
            RadioButton radioButton = genderGroup.findViewById(selectedId);
            int radioId = genderGroup.indexOfChild(radioButton);
            RadioButton btn = (RadioButton) genderGroup.getChildAt(radioId);
            try {
                gender = (String) btn.getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gender;
    }

    /**
     * finishAffinity closes this task's activities, and the flags start HeadsetCommandsActivity in
     * a fresh task. isKeepAlive is set before the launch.
     */
    private void openHeadsetCommands() {
        finishAffinity();
        HeadsetCommandsActivity.isKeepAlive = true;

        Intent intent = new Intent(getApplicationContext(), HeadsetCommandsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        InsetsHelper.applyPadding(findViewById(R.id.main_laout));

        String userName = getApplicationContext().getSharedPreferences("username", MODE_PRIVATE).getString("username","");
        nameField = findViewById(R.id.editText_name);
        nameField.setText(userName);
        genderGroup = findViewById(R.id.profile_radioGroup);
        // Gender defaults to "M", and any stored value other than "F" is shown as male.
        String userGender = getSharedPreferences("gender", MODE_PRIVATE).getString("gender","M");
        CircularImageView profileIcon = findViewById(R.id.profile_icon);
        if (userGender.equals("F")) {
            profileIcon.setImageResource(2131231358);
            AppCompatRadioButton femaleButton = findViewById(R.id.radio_female);
            femaleButton.setChecked(true);
        } else {
            profileIcon.setImageResource(2131231192);
            AppCompatRadioButton maleButton = findViewById(R.id.radio_male);
            maleButton.setChecked(true);
        }

        saveButton = findViewById(R.id.profileSaveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences usernameSave = getSharedPreferences("username", MODE_PRIVATE);
                SharedPreferences.Editor editor = usernameSave.edit();
                editor.putString("username",nameField.getText().toString() );
                editor.apply();

                SharedPreferences genderSave = getSharedPreferences("gender", MODE_PRIVATE);
                SharedPreferences.Editor editorGender = genderSave.edit();
                String selectedGender = getSelectedGender();
                // An empty selection or the localized male label stores "M". Any other label
                // stores "F".
                if (selectedGender.equals(getString(R.string.male)) || selectedGender.equals("")) {
                    selectedGender = "M";
                } else {
                    selectedGender = "F";
                }
                editorGender.putString("gender", selectedGender);
                editorGender.apply();

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("pass_intro", Context.MODE_PRIVATE);

                // Called after both preference edits have been applied, so the stored name and
                // gender are already in place.
                new ServerApi().saveNewUser(getApplicationContext());

                // pass_intro decides where the user goes next. Without it, the activity simply
                // closes back to the previous screen.
                if(prefs.getBoolean("pass_intro", false) ){
                    openHeadsetCommands();
                }
                else
                {
                    finish();
                }

            }
        });
    }
}
