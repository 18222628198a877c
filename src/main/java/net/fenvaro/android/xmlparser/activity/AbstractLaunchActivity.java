package net.fenvaro.android.xmlparser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Start screen of the SDK: asks for ad consent where due, then for the permissions the app names,
 * then opens the app's first screen and finishes.
 */
public abstract class AbstractLaunchActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 1;

    /** Whether the consent dialog may be shown at all. */
    public abstract boolean needsConsent();

    public abstract String[] getPermissions();

    public abstract Class getNextActivityClass();

    /** Runs just before the next screen starts. */
    public abstract void onPrepare();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent is asked once, in the countries of show_privacy_country, until the SDK holds an answer.
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
        if (needsConsent()
                && Arrays.asList(getResources().getStringArray(R.array.show_privacy_country)).contains(country)
                && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN) {
            showConsentDialog();
        } else {
            askPermissions();
        }
    }

    private void showConsentDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_personalized, new ConsentAnswer(ConsentStatus.PERSONALIZED))
                .setNegativeButton(R.string.consent_non_personalized, new ConsentAnswer(ConsentStatus.NON_PERSONALIZED))
                .setNeutralButton(R.string.privacy_policy, null)
                .show();
        // The privacy link opens the policy page and leaves the dialog up.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AbstractLaunchActivity.this, PrivacyActivity.class));
            }
        });
    }

    /** Asks for the permissions not granted yet; the app goes on whatever the answer. */
    private void askPermissions() {
        ArrayList<String> request = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                request.add(permission);
            }
        }
        if (request.isEmpty()) {
            openNext();
        } else {
            ActivityCompat.requestPermissions(this, request.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            openNext();
        }
    }

    private void openNext() {
        onPrepare();
        startActivity(new Intent(this, getNextActivityClass()));
        finish();
    }

    /** Stores the answer for the ads and for the consent SDK, then goes on. */
    private class ConsentAnswer implements DialogInterface.OnClickListener {
        private final ConsentStatus status;

        ConsentAnswer(ConsentStatus status) {
            this.status = status;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AbstractApplication.adPreferences.saveConsentStatus(AbstractLaunchActivity.this, status);
            ConsentInformation.getInstance(AbstractLaunchActivity.this).setConsentStatus(status);
            askPermissions();
        }
    }
}
