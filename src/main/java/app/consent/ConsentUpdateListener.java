/*
 * Stores the ad consent status returned by a consent information update in
 * AbstractApplication.adPreferences. Both callbacks save through the application context. A failed
 * update records NON_PERSONALIZED and ignores the failure reason.
 */
package app.consent;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final ConsentInformation information;
    public final AbstractApplication application;

    public ConsentUpdateListener(AbstractApplication application, ConsentInformation information) {
        this.application = application;
        this.information = information;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // When isRequestLocationInEeaOrUnknown() is true, only PERSONALIZED or NON_PERSONALIZED are
        // saved, and any other status leaves the stored value unchanged. When it is false,
        // PERSONALIZED is saved whatever the status.
        if (this.information.isRequestLocationInEeaOrUnknown()) {
            // Statuses are compared through toString with case ignored, so consentStatus must not
            // be null on this branch.
            if (ConsentStatus.PERSONALIZED.toString().equalsIgnoreCase(consentStatus.toString())) {
                AbstractApplication.adPreferences.saveConsentStatus(this.application.getApplicationContext(), ConsentStatus.PERSONALIZED);
            } else {
                if (ConsentStatus.NON_PERSONALIZED.toString().equalsIgnoreCase(consentStatus.toString())) {
                    AbstractApplication.adPreferences.saveConsentStatus(this.application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
                }
            }
        } else {
            AbstractApplication.adPreferences.saveConsentStatus(this.application.getApplicationContext(), ConsentStatus.PERSONALIZED);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        AbstractApplication.adPreferences.saveConsentStatus(this.application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
    }
}
