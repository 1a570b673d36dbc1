package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.view.View;
import com.ralvelor.nfc.ndef.TechName;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.NxpNfcLib;

import java.io.IOException;

public class WriterActivity extends CustomBaseActivity implements View.OnClickListener, NfcAdapter.OnNdefPushCompleteCallback {

    private static int sideChannelState = 1;
    private static int cancelState;
    static NxpNfcLib libInstance;

    enum OperationMode {WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG,
        ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG, VIEW_QR_TAG,
        FORMAT_AS_NDEF, FORMAT_FACTORY_TAG }
    /**
     * The report runs later on the handler's thread, not inside this call. An anonymous result
     * gets the "Android Beam" label; otherwise the label comes from the last seen tag.
     */
    private void sendTrack(final WriteResult result, final boolean anonymos){
        // A Handler built with no arguments binds to the calling thread's Looper, so the caller
        // needs one.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                /* ANALYTICS */
                AnalyticsTracker at = AnalyticsTracker.getInstance(getApplicationContext());
                String label,action,category;
                int value;
                if (anonymos){
                    label = "Android Beam";
                }else{
                    TagWrapper last1 = AppStore.get().getLastSeenTag();
                    if (last1 != null){
                        Intent intent = last1.getIntent();
                        // Any failure to resolve the tech name falls back to the same fixed label,
                        // so the analytic is still sent.
                        try {
                            label = TechName.getTechName(intent, libInstance);
                        } catch (IllegalArgumentException | IOException e){
                            label = "NFC Forum Type Unknown";
                        }catch (Exception e){
                            e.printStackTrace();
                            label = "NFC Forum Type Unknown";
                        }
                    }
                    else {
                        // With no last seen tag there is no label, so nothing is sent.
                        return;
                    }
                }

                // Only write, inspect, erase/format and protect modes send an analytic; any other
                // mode, such as READ_COPY_TAG or BACKUP_TAG, reports nothing.
                if(OperationMode.WRITE_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ||
                        OperationMode.WRITE_COPY_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ){
                    action = AnalyticsTracker.TagAction.WRITE_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = WriterActivity.access$1200(WriterActivity.this, label);
                    value = (result ==  WriteResult.WRITE_OK)?1:0;
                    at.sendAnalytic(category, action, label, value);
                }else if (OperationMode.INSPECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))){
                    action = AnalyticsTracker.TagAction.READ_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = WriterActivity.access$1200(WriterActivity.this, label);
                    // Inspect always reports 1, whatever the result.
                    at.sendAnalytic(category, action, label, 1L);
                }else if (OperationMode.ERASE_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ||
                        OperationMode.FORMAT_FACTORY_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ||
                        OperationMode.FORMAT_AS_NDEF.equals(WriterActivity.access$500(WriterActivity.this))) {
                    action = AnalyticsTracker.TagAction.ERASE_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = WriterActivity.access$1200(WriterActivity.this, label);
                    // Erase success sends 1 and format success sends 2, so the two cases stay
                    // distinct under the same ERASE_TAG action.
                    if (OperationMode.ERASE_TAG.equals(WriterActivity.access$500(WriterActivity.this))) {
                        value = (result == WriteResult.ERASE_OK) ? 1 : 0;
                    } else {
                        //FORMAT
                        value = (result == WriteResult.FORMAT_OK) ? 2 : 0;
                    }
                    at.sendAnalytic(category, action, label, value);
                }else if (OperationMode.SOFT_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ||
                        OperationMode.PERMANENT_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ||
                        OperationMode.PASSWORD_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this)) ||
                        OperationMode.REMOVE_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))) {
                    action = AnalyticsTracker.TagAction.PROTECT_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = WriterActivity.access$1200(WriterActivity.this, label);
                    // The value records which protect mode succeeded: soft 1, password 2, remove
                    // 3, permanent 4. Any failure sends 0, so a PASSWORD_PROTECT_OK result sends
                    // 2.
                    value = 0;
                    if (OperationMode.SOFT_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))){
                        value = (result == WriteResult.PROTECT_OK_SOFT) ? 1 : 0;
                    }
                    else if (OperationMode.PASSWORD_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))){
                        value = (result == WriteResult.PASSWORD_PROTECT_OK) ? 2 : 0;
                    }
                    else if (OperationMode.REMOVE_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))){
                        value = (result == WriteResult.REMOVE_PROTECT_OK) ? 3 : 0;
                    }
                    else if (OperationMode.PERMANENT_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))){
                        value = (result == WriteResult.PROTECT_OK_HARD) ? 4 : 0;
                    }
                    else if (OperationMode.ANTI_PROTECT_TAG.equals(WriterActivity.access$500(WriterActivity.this))){
                        value = (result == WriteResult.ANTI_PROTECT_OK) ? 5 : 0;
                    }
                    at.sendAnalytic(category, action, label, value);
                }
                // This clears everything still queued on this handler. Each call creates its own
                // handler, so other posts are unaffected; the early return above skips this step.
                handler.removeCallbacksAndMessages(null);
            }
        });
        sideChannelState = (cancelState + 71) % 128;
    }
}
