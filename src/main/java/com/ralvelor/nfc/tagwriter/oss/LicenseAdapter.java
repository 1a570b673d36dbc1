package com.ralvelor.nfc.tagwriter.oss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvelor.nfc.tagwriter.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.ViewHolder> {

    /**
     * Used both to open raw resources and to build the dialog. It therefore has to be able to show
     * windows, such as the activity that LicenseActivity passes in.
     */
    private final Context context;
    /**
     * Held by reference and read on every bind and count. Changes to the list only appear after
     * the adapter is notified.
     */
    private List<LicenseDetail> licenseDetails;

    public LicenseAdapter(List<LicenseDetail> licenseDetails, Context context) {
        this.licenseDetails = licenseDetails;
        this.context = context;
    }

    /**
     * The ViewHolder class used to map and store the UI components from the XML layout
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProject, tvDependency, tvShowLicense, tvDevelopers;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProject = itemView.findViewById(R.id.tvProject);
            // Without LinkMovementMethod, anchor links in the HTML project text would render but
            // not respond to taps.
            tvProject.setMovementMethod(LinkMovementMethod.getInstance());
            tvDependency = itemView.findViewById(R.id.tvDependency);
            tvShowLicense = itemView.findViewById(R.id.tvShowLicense);
            tvDevelopers = itemView.findViewById(R.id.tvDevelopers);
        }
    }

    @Override
    public LicenseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the layout
        View view = inflater.inflate(R.layout.item_license, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LicenseAdapter.ViewHolder holder, int position) {
        final LicenseDetail licenseDetail = licenseDetails.get(position);

        String s = licenseDetail.getProjectAndUrl();

        // The string is parsed as HTML, so an anchor tag in it becomes a link.
        holder.tvProject.setText(Html.fromHtml(s));
        holder.tvDependency.setText(licenseDetail.getDependency());
        holder.tvDevelopers.setText(licenseDetail.getDevelopers());
        // The lambda captures this position's detail. Rebinding a recycled holder replaces the
        // listener, so a tap always opens the license of the row currently shown.
        holder.tvShowLicense.setOnClickListener(v -> showLicenseDialog(licenseDetail));

        // Odd and even positions get different tints: positions 0 and 2 use #07FFAA00 and position
        // 1 uses #0700DEFF. The leading 07 alpha keeps both almost transparent.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#0700DEFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#07FFAA00"));
        }
    }

    public void showLicenseDialog(LicenseDetail licenseDetail) {

        try {
            InputStream inputStream = null;
            Reader reader;
            BufferedReader bufferedReader;

            switch (licenseDetail.getCopyright()) {

                case "vinnie":
                    inputStream = context.getResources().openRawResource(R.raw.vinnie);
                    break;

                case "kotlin":
                    inputStream = context.getResources().openRawResource(R.raw.kotlin);
                    break;

                case "jsoup":
                    inputStream = context.getResources().openRawResource(R.raw.jsoup);
                    break;

                case "ezvcard":
                    inputStream = context.getResources().openRawResource(R.raw.ezvcard);
                    break;

                case "aosp":
                    inputStream = context.getResources().openRawResource(R.raw.aosp);
                    break;

                default:
                    break;
            }

            if (inputStream != null) {

                reader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(reader);

                String line;
                StringBuilder inputStringBuilder = new StringBuilder();

                // Unlike the activity's JSON reader, this loop appends the platform line separator
                // after each line so the license keeps its original layout.
                while ((line = bufferedReader.readLine()) != null) {

                    inputStringBuilder.append(line);
                    inputStringBuilder.append(System.lineSeparator());
                }

                inputStream.close();
                reader.close();
                bufferedReader.close();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(inputStringBuilder.toString());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing, dialog will be dismissed
                    }
                });
                // The message TextView can only be looked up after show() has created the dialog's
                // views, which is why the styling below comes after it.
                Dialog alertDialog = builder.create();
                alertDialog.show();

                TextView messageText = alertDialog.findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setTextSize(12);
                    messageText.setHorizontallyScrolling(true);
                    // Horizontal scrolling keeps long license lines unwrapped, and
                    // ScrollingMovementMethod lets the user scroll the text; setTextSize(12) is in
                    // scaled pixels.
                    messageText.setMovementMethod(new ScrollingMovementMethod());
                }
            }
        }
        catch ( IOException | Resources.NotFoundException e) {
            // A missing resource or a read error is only logged, and the dialog is not shown.
            Log.e("LicenseAdapter", e.getMessage());
        }
    }

    /**
     * Return number of items
     * @return the number of items
     */
    @Override
    public int getItemCount() {
        return licenseDetails.size();
    }
}
