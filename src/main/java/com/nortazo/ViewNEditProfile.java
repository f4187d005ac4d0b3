/*
 * Lets the signed-in user view and edit a profile kept in the "user" SharedPreferences and upload
 * it through a Retrofit call. On creation, the stored values are loaded into the views. Taps on
 * the selector text views open single-choice dialogs that update both the matching field and its
 * view. A photo goes through a storage permission check, the camera or gallery, the cropper and a
 * background compression step, and ends up as a Base64 string in encodedImage. Submit and back
 * both run checkValidation, which reads the views into the fields and uploads only when every
 * check passes. A response with flag "1" writes the fields back to preferences, sends push tags
 * and closes the screen.
 */
package com.nortazo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.City;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewNEditProfile extends AppCompatActivity {


    public static final String TAG = ViewNEditProfile.class.getSimpleName();
    /**
     * REQUEST_CAMERA and SELECT_FILE tag the results from the camera and the gallery picker.
     * PIC_CROP is the request code under which onActivityResult reads the cropper's result.
     * PERMISSION_FOR_CAMERA tags the storage permission request.
     */
    private static final int REQUEST_CAMERA = 121, SELECT_FILE = 123, PIC_CROP = 203, PERMISSION_FOR_CAMERA = 111;
    /**
     * Reassigned on every updateProfile call, so it holds only the most recent request.
     */
    public Call<JsonObject> updateProfileCall;
    /**
     * Comes from the "activity" intent extra and is null when the extra is absent. After a
     * successful save it decides between simply finishing and starting HomeActivity.
     */
    public String callingActivity = "";
    /**
     * Holds the image currently being handled: first the camera's output target, then the picked
     * gallery image. It is saved in onSaveInstanceState and restored in onCreate so a camera
     * result can still find it if the activity is recreated.
     */
    public Uri imageUri = null;
    public ImageView userImageView = null; public TextView userNameView , roleView = null;
    /**
     * Filled in setData from Utils.getCitiesFromAsset. Only setStateList reads it, filtering by
     * country; when it is null or empty, the state list falls back to "Others".
     */
    public List<City> cityList = null;
    public ImageLoader imageLoader = null;
    /**
     * These are the profile values. setData loads them from preferences with "" as the default,
     * checkValidation overwrites them from the views, and a successful update writes them back.
     * encodedImage stays "" unless a photo was picked, so an empty image string is uploaded by
     * default.
     */
    public String firstName = "", encodedImage = "", lastName = "", qualification = "", userId = "", email = "", contactNumber = "", stream,
            location, role ="", city = "", state = "", country = "", imagePath = "" , exam_percentage;
    public EditText firstNameEdit , lastNameEdit , contactEdit = null , locationEdit , examPercentageEdit , cityEdit;
    public TextView countryView , stateView ,streamView , qualificationView ;
    public Button submitButton;
    public AVLoadingIndicatorView loadingIndicator;
    public boolean countryChanged = false;
    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.userimage :
                    // Without storage permission, the code either shows an explanation first (when
                    // the system says a rationale should be shown) or asks directly. In both cases
                    // the answer arrives in onRequestPermissionsResult under
                    // PERMISSION_FOR_CAMERA. With permission already granted, the photo source
                    // dialog opens at once.
                    if (ContextCompat.checkSelfPermission(ViewNEditProfile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        if(ActivityCompat.shouldShowRequestPermissionRationale(ViewNEditProfile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            // Only the positive button re-requests the permission. The negative
                            // button just dismisses the dialog and leaves the photo unchanged.
                            new MaterialDialog.Builder(ViewNEditProfile.this).title("Permission").content("Please grant permission to read files from your device").positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    ActivityCompat.requestPermissions(ViewNEditProfile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            PERMISSION_FOR_CAMERA);
                                }
                            }).negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(ViewNEditProfile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_FOR_CAMERA);
                        }

                    } else {
                        Log.d(TAG, "select image: Permission already granted");
                        showImageSourceDialog();
                    }
                    break;

                case R.id.tvRole :
                    Log.d(TAG, "Role clicked");
                    // The role list depends on qualification, but nothing guards this path. With
                    // an empty qualification, the non-school role list is shown.
                    setRoleList();
                    break;

                case R.id.tvQualification : // Qualification select

                    Log.d(TAG, "onClick: Qualification clicked");
                    setQualificationList();
                    break;

                case R.id.tvCountry: // Country select
                    Log.d(TAG, "country clicked");
                    setCountryList();

                    break;

                case R.id.tvState: // state select
                    Log.d(TAG, "state clicked");
                    // setStateList filters cities by country name, so without a country the only
                    // possible choice would be "Others".
                    if(country.isEmpty()){
                        Toast.makeText(ViewNEditProfile.this, "Please select country first", Toast.LENGTH_SHORT).show();
                    } else {
                        setStateList();
                    }
                    break;

                case R.id.tvStream:
                    Log.d(TAG, "onClick: Stream clicked");
                    // Which stream list is shown depends on the qualification, so the
                    // qualification has to be chosen first.
                    if(qualification.isEmpty()){
                        Toast.makeText(ViewNEditProfile.this, "Please select qualification first", Toast.LENGTH_SHORT).show();
                    } else {
                        setStreamList();
                    }
                    break;

                case R.id.btnSubmitProfile :
                    // Network availability is checked here and again inside checkValidation before
                    // the upload.
                    if (Utils.isNetworkAvailable(ViewNEditProfile.this))
                        checkValidation();
                    else
                        Utils.showAlertDialog(ViewNEditProfile.this, "Network", "No Network Connection", true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before anything else, so a camera result delivered after recreation still
            // has the Uri the camera wrote to.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.view_edit_profile);
        callingActivity = getIntent().getStringExtra("activity");
        // initView must run before setClickListeners because it assigns the view fields that
        // receive the listener. It also calls setData to fill those views.
        initView();
        setClickListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because only one permission is requested. An empty
        // results array, which happens when the request is interrupted, does nothing.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(ContextCompat.checkSelfPermission(this,permissions[0]) == PackageManager.PERMISSION_GRANTED){
                switch (requestCode){
                    // 111 is the value of PERMISSION_FOR_CAMERA. Any other request code falls
                    // through without action.
                    case 111 : showImageSourceDialog();
                        break;
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // The camera and gallery branches need RESULT_OK. The PIC_CROP branch is entered for any
        // result code so that the cropper's error code can reach the logging branch.
        if (resultCode == RESULT_OK || requestCode == PIC_CROP) {
            Log.d(TAG,"result code :RESULT_OK"+resultCode);
            if (requestCode == REQUEST_CAMERA) {
                Log.d(TAG,"request code :REQUEST_CAMERA"+requestCode);
                // The camera wrote to the imageUri passed as EXTRA_OUTPUT in
                // showImageSourceDialog, so the returned intent is not read. That Uri goes
                // straight to the cropper with guidelines on.
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(ViewNEditProfile.this);
            } else if (requestCode == SELECT_FILE) {
                Log.d(TAG,"request code :SELECT_FILE"+requestCode);
                // The picker returns the chosen image's Uri in the intent data. It replaces the
                // file Uri that was set before launching the picker.
                imageUri = data.getData();

                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    try {
                        // The full, uncropped bitmap is encoded first, so encodedImage has a value
                        // even if the user leaves the cropper. A successful crop later replaces it
                        // through the compression task.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        encodedImage = Utils.encodeToBase64(bitmap);
                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);

                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == PIC_CROP) {
                // Read before the result code is checked, because the error branch also needs it
                // to get the exception.
                CropImageView.CropResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The cropped image is shown immediately. The Uri is then resolved to a file
                    // path, and compression runs off the main thread. When compression finishes,
                    // the preview and encodedImage are replaced.
                    userImageView.setImageURI(resultUri);
                    String path = getPathFromUri(resultUri.toString());

                    new ImageCompressionAsyncTask().execute(path);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage() );
                    error.printStackTrace();
                }
            }
        }
    }

    public final String getPathFromUri(String path) {

        Uri uri = Uri.parse(path);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = cursor.getString(index);
            // The cursor is closed before returning, and only the first row is ever read.
            cursor.close();
            return result;
        }
    }

    // Open Dialog to select either take photo or choose photo from gallery
    public final void showImageSourceDialog(){

        // The listener matches items by their text, so these labels and the comparisons below must
        // stay identical.
        final CharSequence[] items = {"Take Photo","Choose from Library","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewNEditProfile.this);

        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if(items[item].equals("Take Photo")){

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is built from the current milliseconds plus ".jpg", giving
                    // each capture a new file in the external storage root.
                    File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis())+".jpg");
                    // FileProvider turns the file into a content Uri that the camera app can be
                    // given to write to. The authority string must match a provider declared for
                    // this app.
                    imageUri = FileProvider.getUriForFile(ViewNEditProfile.this, "com.nortazo.careertrack.provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent,REQUEST_CAMERA);

                }else if(items[item].equals("Choose from Library")){
                    File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis())+".jpg");
                    // This Uri is replaced in onActivityResult by the picked image's Uri, once the
                    // picker returns RESULT_OK.
                    imageUri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Wrapping the pick intent in a chooser lets the user pick which gallery app
                    // handles it. The result still returns under SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);

                }else if(items[item].equals("Cancel")){

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // Shows the qualification choices
    public void setQualificationList(){
        Log.d(TAG, "setQualificationList");
        List<String> educations = Arrays.asList(getResources().getStringArray(R.array.education));

        // The current qualification is preselected through its index. indexOf returns -1 when the
        // value is not in the list (for example an empty qualification), so no item starts
        // checked.
        showMaterialDialogList(getResources().getString(R.string.edu_qualification), educations, "qualification", educations.indexOf(qualification));
    }

    // Shows the stream choices, school streams for school qualifications
    public void setStreamList(){
        Log.d(TAG, "setStreamList");
        List<String> streams;
        // These labels must equal the chosen qualification text exactly, because contains compares
        // whole strings. Any other qualification gets the general stream list.
        String[] school = new String[]{"Below 9th Grade","9th Grade", "10th Grade", "11th Grade", "12th Grade Running", "12th Grade Passed"};
        List<String> schoolList = Arrays.asList(school);
        if(schoolList.contains(qualification)){
            streams = Arrays.asList(getResources().getStringArray(R.array.stream_school));
        } else {
            streams = Arrays.asList(getResources().getStringArray(R.array.stream));
        }
        // The current stream is preselected if it appears in the chosen list. A stream kept from a
        // different list gives -1, so nothing is checked.
        showMaterialDialogList("Stream", streams, "stream", streams.indexOf(stream));
    }

    // Shows the country choices
    public final void setCountryList(){
        Log.d(TAG, "setCountryList");
        List<String> countries = Arrays.asList(getResources().getStringArray(R.array.country_list));

        showMaterialDialogList("Country", countries, "country", countries.indexOf(country));
    }

    // Shows the states of the selected country, or "Others" when none are known
    public final void setStateList() {
        Log.d(TAG, "setStateList: ");
        // Adds the state name of every City whose country name equals the selected country. A
        // state appears once for each matching City entry, since repeats are not removed.
        List<String> states = new ArrayList<>();
        if(cityList != null && cityList.size() > 0) {
            boolean havingCity = false;
            for (City city : cityList) {
                if (city.getCountryName().equals(country)) {
                    havingCity = true;
                    states.add(city.getStateName());
                }
            }
            // When the country has no known cities, "Others" is the only choice, so a state can
            // still be set and validation can pass.
            if(!havingCity){
                states.add("Others");
            }
        } else {
            states.add("Others");
        }
        showMaterialDialogList("State", states, "state", states.indexOf(state));
    }

    // Shows the role choices, school roles for school qualifications
    public void setRoleList(){
        Log.d(TAG, "setRoleList");
        List<String> roles;
        // Same school labels as in setStreamList. A school-level qualification switches the dialog
        // to the school role list.
        String[] school = new String[]{"Below 9th Grade", "9th Grade", "10th Grade" , "11th Grade" , "12th Grade Running" , "12th Grade Passed"  };
        List<String> schoolList = Arrays.asList(school);
        if(schoolList.contains(qualification)){
            roles = Arrays.asList(getResources().getStringArray(R.array.role_school));
        } else {
            roles = Arrays.asList(getResources().getStringArray(R.array.role));
        }
        showMaterialDialogList("What is your role?", roles, "role", roles.indexOf(role));
    }

    /**
     * Binds the views and gets the ImageLoader singleton before calling setData. The order matters
     * because setData uses both the views and imageLoader.
     */
    public final void initView()  {

        Log.d(TAG, "initView");
        userNameView = (TextView) findViewById(R.id.username);
        roleView = (TextView) findViewById(R.id.tvRole);
        userImageView = (ImageView) findViewById(R.id.userimage);
        firstNameEdit = (EditText) findViewById(R.id.etFname);
        lastNameEdit = (EditText) findViewById(R.id.etLname);
        contactEdit = (EditText) findViewById(R.id.textcontact);
        qualificationView = (TextView) findViewById(R.id.tvQualification);
        locationEdit = (EditText) findViewById(R.id.etLocation);
        examPercentageEdit = (EditText) findViewById(R.id.etExamPercentage);
        streamView = (TextView) findViewById(R.id.tvStream);
        countryView = (TextView) findViewById(R.id.tvCountry);
        stateView = (TextView) findViewById(R.id.tvState);
        cityEdit = (EditText) findViewById(R.id.etCity);
        submitButton = (Button) findViewById(R.id.btnSubmitProfile);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        imageLoader = ImageLoader.getInstance();

        setData();
    }

    public final void setData()  {

        Log.d(TAG,"setData");

        // Clearing focus and hiding the keyboard keeps the screen from opening with the soft
        // keyboard over the contact field.
        contactEdit.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contactEdit.getWindowToken(), 0);


        // set value from shared preferences

        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);

        firstName = sharedPreferences.getString("user_first_name", "");
        lastName = sharedPreferences.getString("user_last_name" , "");
        qualification = sharedPreferences.getString("user_qual" , "");
        imagePath = sharedPreferences.getString("user_image_path" , "");
        userId = sharedPreferences.getString("user_id" , "");
        email = sharedPreferences.getString("user_email" , "");
        country = sharedPreferences.getString("user_country_name" , "");
        state = sharedPreferences.getString("user_state_name" , "");
        city = sharedPreferences.getString("city_name" , "");
        role = sharedPreferences.getString("role" , "");
        contactNumber = sharedPreferences.getString("user_contact_no" , "");
        stream = sharedPreferences.getString("stream" , "");
        exam_percentage = sharedPreferences.getString("prev_exam_percentage" , "");
        location = sharedPreferences.getString("user_location" , "");


        Log.d(TAG, "setData: "+stream+"  "+role);
        // set value to view's

        if(!imagePath.isEmpty()) {
            // A stored image path is loaded through ImageLoader; an empty path shows the default
            // user drawable.
            imageLoader.displayImage(imagePath, userImageView);
        } else {
            userImageView.setImageResource(R.drawable.user);
        }
        // Stored values that are the literal text "null" (and "-" for country and state) become
        // empty. The views then show blanks and validation treats them as missing. First name,
        // last name, qualification and contact number are not cleaned this way.
        if(city.equals("null")){
            city = "";
        }
        if(country.equals("null") || country.equals("-") ){
            country = "";
        }
        if(state.equals("null") || state.equals("-")){
            state = "";
        }
        if(role.equals("null")){
            role = "";
        }
        if(stream.equals("null")){
            stream = "";
        }
        if(location.equals("null")){
            location = "";
        }
        if(exam_percentage.equals("null")){
            exam_percentage = "";
        }

        userNameView.setText(firstName+" "+lastName);

        firstNameEdit.setText(firstName);
        lastNameEdit.setText(lastName);
        roleView.setText(role);

        contactEdit.setText(contactNumber);
        locationEdit.setText(location);
        examPercentageEdit.setText(exam_percentage);
        streamView.setText(stream);


        qualificationView.setText(qualification);
        countryView.setText(country);
        stateView.setText(state);
        cityEdit.setText(city);

        Log.d(TAG, "setData: city :"+city+ " state :"+state + " country :"+country);

        // Loaded last, because only setStateList uses it, and that runs only after a user tap.
        cityList = Utils.getCitiesFromAsset(this);


    }

    // Method to Set onclick listener
    public final void setClickListeners(){

        // Only these seven views get the listener. The other fields are EditTexts the user types
        // into directly.
        userImageView.setOnClickListener(clickListener);
        roleView.setOnClickListener(clickListener);
        countryView.setOnClickListener(clickListener);
        stateView.setOnClickListener(clickListener);
        streamView.setOnClickListener(clickListener);
        qualificationView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }


    // Back press validates and saves the profile
    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed");
       // Back does not leave the screen directly. The screen closes only after a successful
       // update, and invalid input keeps the user here with a toast.
       checkValidation();
    }

    // Method to validate editor input
    public final void checkValidation() {

        Log.d(TAG,"checkValidation");
        // Every field is re-read from its view because the EditTexts are edited directly.
        // contactNumber and role are not trimmed, unlike the others.
        firstName = firstNameEdit.getText().toString().trim();
        lastName = lastNameEdit.getText().toString().trim();
        qualification = qualificationView.getText().toString().trim();
        location = locationEdit.getText().toString().trim();
        exam_percentage = examPercentageEdit.getText().toString().trim();
        stream = streamView.getText().toString().trim();
        contactNumber = contactEdit.getText().toString();
        role = roleView.getText().toString();
        country = countryView.getText().toString().trim();
        state = stateView.getText().toString().trim();
        city = cityEdit.getText().toString().trim();


        // The checks run in order, and the first failure shows a single toast and stops. For
        // example, a first name of "Al" passes the letter check but fails the 3 to 20 length
        // check.
        if(firstName.isEmpty()){
            Toast.makeText(ViewNEditProfile.this,"Please enter first name",Toast.LENGTH_SHORT).show();
        }else if (!firstName.matches("([A-Z]|[a-z]| )*")){
            Toast.makeText(ViewNEditProfile.this,"Please enter first name only character",Toast.LENGTH_SHORT).show();
        } else if (firstName.length() > 20 || firstName.length() < 3){
            Toast.makeText(ViewNEditProfile.this,"Please enter first name between 3-20",Toast.LENGTH_SHORT).show();
        } else if (lastName.isEmpty()){
            Toast.makeText(ViewNEditProfile.this,"Please enter last name",Toast.LENGTH_SHORT).show();
        }
        else if (!lastName.matches("([A-Z]|[a-z]| )*")){
            Toast.makeText(ViewNEditProfile.this,"Please enter last name only character",Toast.LENGTH_SHORT).show();
        } else if (lastName.length() > 20 || lastName.length() < 3){
            Toast.makeText(ViewNEditProfile.this,"Please enter last name between 3-20",Toast.LENGTH_SHORT).show();
        }
        else  if (qualification.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please select Education ",Toast.LENGTH_SHORT).show();
        }
        else  if (country.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please select country ",Toast.LENGTH_SHORT).show();
        } else  if (state.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please select state ",Toast.LENGTH_SHORT).show();
        }

        else  if (city.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please select city ",Toast.LENGTH_SHORT).show();
        }
        else  if (stream.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please select stream ",Toast.LENGTH_SHORT).show();
        }
        else  if (exam_percentage.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please enter previous year exam percentage ",Toast.LENGTH_SHORT).show();
        }

        else  if(contactNumber.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please enter the contact number",Toast.LENGTH_SHORT).show();
        }else if(!Utils.isValidPhone(contactNumber)){
            Toast.makeText(ViewNEditProfile.this," Please enter correct mobile number",Toast.LENGTH_SHORT).show();
        }
        else  if(country.equalsIgnoreCase("India") && contactNumber.length() != 10){
            Toast.makeText(ViewNEditProfile.this," Please enter correct 10 digit mobile number ",Toast.LENGTH_SHORT).show();
        } else  if (role.isEmpty()){
            Toast.makeText(ViewNEditProfile.this," Please select Role ",Toast.LENGTH_SHORT).show();
        }
        else {
            // Network is checked again here because this method is also reached from
            // onBackPressed, which has no check of its own.
            if (Utils.isNetworkAvailable(this)){
                updateProfile();
            }else{
                Utils.showAlertDialog(this, "Network", "No Network Connection", true);
            }
        }
    }

    // Method that hit API Using Retrofit Library
    public final void updateProfile() {

        Log.d(TAG, "updateProfile: ");

        // The spinner stays visible until onResponse or onFailure hides it.
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();

        // A new Retrofit client and RestApi are built on every call.
        final RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        Log.d(TAG, "updateProfile: "+userId+" "+firstName +" "+ lastName +" "+ role +" "+  qualification+" "+  stream +" "+  contactNumber+" "+  exam_percentage+" "+  location+"  "+ encodedImage.length());

        // The arguments are positional, so their order must follow the declared parameters of
        // RestApi.updateProfile.
        updateProfileCall = api.updateProfile(userId, role, qualification, stream, exam_percentage,location ,contactNumber, encodedImage, firstName, lastName, city, state, country);
        updateProfileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");

                // A non-2xx response only logs the code and hides the spinner; the user stays on
                // the screen with no toast.
                if(response.isSuccessful()){
                    Log.d(TAG, "onResponse: success");
                    JsonObject jsonObject = response.body();

                    loadingIndicator.hide();
                    String flag = jsonObject.get("flag").getAsString();
                    // Only flag "1" counts as saved. Any other value shows an error toast and
                    // keeps the screen open.
                    if(flag.equals("1")){

                        // When the server returns an image path, both ImageLoader caches are
                        // cleared so an older image is not shown from cache. A missing or
                        // JSON-null path stores "", which setData later shows as the default
                        // drawable.
                        if(jsonObject.get("user_image_path") != null && !jsonObject.get("user_image_path").isJsonNull()){
                            imagePath = jsonObject.get("user_image_path").getAsString();
                            Log.d(TAG, "onResponse: img url : "+imagePath );

                            imageLoader.clearMemoryCache();
                            imageLoader.clearDiskCache();
                        } else {
                            imagePath = "";
                            Log.d(TAG, "onResponse: empty img url : "+imagePath );
                        }

                        // Update Data to shared preference
                        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                        // Writes the fields back under the keys setData reads and sets
                        // profile_percentage to 100. apply writes asynchronously.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user_first_name",firstName);
                        editor.putString("user_last_name", lastName);
                        editor.putString("user_contact_no", contactNumber);
                        editor.putString("user_qual", qualification);
                        editor.putString("city_name", city);
                        editor.putString("user_country_name", country);
                        editor.putString("user_state_name", state);
                        editor.putString("stream", stream);
                        editor.putString("prev_exam_percentage",exam_percentage);
                        editor.putString("user_location",location);
                        editor.putString("role",role);
                        editor.putInt("profile_percentage",100);
                        editor.putString("user_image_path",imagePath);
                        editor.apply();
                        try{
                            // Sends the profile as push tags. Any exception is only logged, so the
                            // screen still shows the success toast and closes.
                            JSONObject obj = new JSONObject();
                            obj.put("app_id", 1582L);
                            obj.put("app_version", 66);
                            obj.put("user_id", userId);
                            obj.put("email", email);
                            obj.put("city",city);
                            obj.put("state",state);
                            obj.put("country",country);
                            obj.put("qualification",qualification);
                            obj.put("role",role);
                            obj.put("user_contact_no",contactNumber);
                            OneSignal.sendTags(obj);

                        } catch (JSONException e) {
                            Log.w(TAG, "onResponse: JSONException "+e.getMessage() );
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.w(TAG, "onResponse: Exception "+e.getMessage() );
                            e.printStackTrace();
                        }

                        Toast.makeText(ViewNEditProfile.this,"Updated Successfully",Toast.LENGTH_SHORT).show();

                        // When opened from one of the listed screens, the activity just finishes
                        // back to its caller. Otherwise it starts HomeActivity with position 0 and
                        // marks itself as the source. The null check covers a missing extra.
                        if(callingActivity != null && ( callingActivity.equals("UserProfile")
                                || callingActivity.equals("CareerQueryResponse") ||
                                callingActivity.equals("Utils") )){
                            finish();

                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                        } else {
                            Intent returnIntent = new Intent(ViewNEditProfile.this, HomeActivity.class);
                            returnIntent.putExtra("position",0);
                            returnIntent.putExtra("activity", "ViewNEditProfile");
                            startActivity(returnIntent);
                            finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                        }

                    } else {
                        Toast.makeText(ViewNEditProfile.this, "Error in updating", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: profile saving unsuccessful : "+response.code()+" "+response.message());
                    loadingIndicator.hide();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage() );
                loadingIndicator.hide();
            }
        });
    }

    // Method to show items of Material Dialog List
    public final void showMaterialDialogList(String title, final List<String> items, final String type, int index){
        Log.d(TAG, "showMaterialDialogList: ");
        MaterialDialog dialog = new MaterialDialog.Builder(ViewNEditProfile.this)
                .title(title)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.green_default)
                .items(items)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Log.d(TAG, "onSelection: ");
                        switch (type) {
                            case "country":
                                // Picking the same country does nothing. A different country
                                // clears the state, because the old state belonged to the old
                                // country, and opens the state list at once.
                                if(!String.valueOf(text).equals(country)){
                                    countryChanged = true;
                                    country = String.valueOf(text);
                                    // The text "null" is never written to a view, matching how
                                    // setData blanks stored "null" values.
                                    if (!country.equals("null")){
                                        countryView.setText(country);
                                        stateView.setText("");
                                        state = "";
                                        setStateList();
                                    }
                                }
                                break;
                            case "state":
                                state = String.valueOf(text);
                                if (!state.equals("null")) {
                                    stateView.setText(state);
                                }
                                break;
                            case "qualification":
                                // Choosing a qualification opens the stream list right away. The
                                // previous stream value is kept until the user replaces it.
                                qualification = String.valueOf(text);
                                if (!qualification.equals("null")) {
                                    qualificationView.setText(qualification);
                                    setStreamList();
                                }
                                break;
                            case "stream":
                                stream = String.valueOf(text);
                                if (!stream.equals("null")) {
                                    streamView.setText(stream);
                                }
                                break;
                            case "role":
                                role = String.valueOf(text);
                                if (!role.equals("null")) {
                                    roleView.setText(role);
                                }
                                break;
                        }

                        return true;
                    }
                })
                .build();
        // The window animation must be set before show() to apply to the opening of the dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        dialog.show();
    }

    /**
     * Compresses the cropped image in the background. On the main thread it then decodes the
     * result, shows it, Base64-encodes it into encodedImage for the upload, and deletes the
     * compressed file.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String,Void,String>{

        @Override
        public String doInBackground(String... strings) {
            // strings[0] is the path that getPathFromUri resolved from the crop result.
            String filePath = Utils.compressImage(strings[0]);
            return filePath;
        }

        @Override
        public void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            File imgFile = new File(filePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);


            userImageView.setImageBitmap(myBitmap);
            // This encoding replaces any earlier one from the gallery branch, so the upload
            // carries the cropped and compressed image.
            encodedImage = Utils.encodeToBase64(myBitmap);

            // The file can be deleted because the bitmap has already been decoded and encoded into
            // memory.
            if (imgFile.exists()) {
                imgFile.delete();
            }

        }
    }
}
