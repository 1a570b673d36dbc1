/*
 * Screen that lists open-source license entries. It reads the raw resource oss as JSON, turns each
 * array element into a LicenseDetail, and hands the list to a LicenseAdapter shown in a vertical
 * RecyclerView with a divider decoration. Reading and parsing both run on the calling thread
 * inside onCreate. If either fails, the error is logged and the RecyclerView gets no adapter, so
 * no rows appear.
 */
package com.ralvelor.nfc.tagwriter.oss;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import decoration.ListItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        BaseActivity.fitSystemWindow(findViewById(R.id.rootView));

        // The activity needs a theme with an action bar: getActionBar returns null otherwise, and
        // setTitle is called on the result without a check.
        ActionBar actionBar = getActionBar();
        actionBar.setTitle("OSS Licenses");
        RecyclerView recyclerView = findViewById(R.id.rvLicenses);

        try (InputStream inputStream = getResources().openRawResource(R.raw.oss);
             Reader reader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(reader)) {

            StringBuilder inputStringBuilder = new StringBuilder();
            String line;

            // Lines are joined without any separator. JSON parsing accepts this as long as no
            // string value is split across a line break.
            while (( line = bufferedReader.readLine()) != null) {
                inputStringBuilder.append(line);
            }

            bufferedReader.close();
            reader.close();
            inputStream.close();

            List<LicenseDetail> licenseDetailList = new ArrayList<>();

            // The resource must hold a top-level JSON array; any other content throws
            // JSONException, which the catch below logs.
            JSONArray jsonArray = new JSONArray(inputStringBuilder.toString());

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LicenseDetail licenseDetail = new LicenseDetail();

                // getString throws JSONException when any of the five keys is missing. That
                // abandons the whole list instead of skipping just that element.
                licenseDetail.setCopyright(jsonObject.getString("copyright"));
                licenseDetail.setDependency(jsonObject.getString("dependency"));
                licenseDetail.setDevelopers(jsonObject.getString("developers"));
                licenseDetail.setProject(jsonObject.getString("project"));
                // This value is later parsed as HTML by the adapter, so it can carry a link tag
                // for the project.
                licenseDetail.setProjectAndUrl(jsonObject.getString("projectAndUrl"));

                licenseDetailList.add(licenseDetail);
            }

            LicenseAdapter adapter = new LicenseAdapter(licenseDetailList, this);
            recyclerView.setAdapter(adapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);

            RecyclerView.ItemDecoration itemDecoration = new ListItemDecoration(LicenseActivity.this);
            recyclerView.addItemDecoration(itemDecoration);

        }catch (IOException | JSONException e) {
            Log.e("LicenseAdapter", Objects.requireNonNull(e.getMessage()));
        }
    }
}
