/*
 * Wires the premium subscription card inside a billing activity. init hides the card for paid
 * subscribers; otherwise it links the subscribe button to the activity's subscribe flow and looks
 * up the skip button. The two init overloads differ only in where views are found: in the
 * activity, or under a given root. showSkipButton depends on init having run for a non-subscriber,
 * because btnSkip is assigned only on that path.
 */
package com.valtavo.hopper;

import android.view.View;
import android.widget.Button;

public class PremiumCardPromoHelper  {
    private Button subscribe;
    Button btnSkip;

    private InAppBillingActivity billingActivity;

    public PremiumCardPromoHelper(InAppBillingActivity billingActivity) {
        this.billingActivity = billingActivity;

    }

    public void init() {
        if (App.isPaidSubscribed()) {
            billingActivity.findViewById(R.id.premium_contain).setVisibility(View.GONE);
            return;
        }
        subscribe = billingActivity.findViewById(R.id.subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingActivity.subscribe();
            }
        });

        btnSkip = billingActivity.findViewById(R.id.btnSkip);
    }
    public void init(View root) {
        if (App.isPaidSubscribed()) {
            root.findViewById(R.id.premium_contain).setVisibility(View.GONE);
            return;
        }
        subscribe = root.findViewById(R.id.subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingActivity.subscribe();
            }
        });

        btnSkip = root.findViewById(R.id.btnSkip);
    }

    /**
     * Reveals the hidden skip button and lets the caller decide what skipping does.
     */
    public void showSkipButton(View.OnClickListener listener) {
        btnSkip.setVisibility(View.VISIBLE);
        btnSkip.setOnClickListener(listener);
    }

}
