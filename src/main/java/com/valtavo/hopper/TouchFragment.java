/*
 * Drives the main connect screen for the "touch" protocol. onCreateView binds the views along with
 * the rate and speed-test links, and onActivityCreated then wires the connect button, the region
 * picker and the banner ad. The host activity must implement ConnectionInterface, which reports
 * whether the tunnel is up and receives connect clicks and region changes. The chosen region is
 * kept in the "ovpnregion" default preference, and the picker opens only after the region adapter
 * reports it has loaded. The three set* methods restyle the button and status text for each state,
 * and reaching the connected state can show a rate prompt until the user rates.
 */
package com.valtavo.hopper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import at.markushi.ui.CircleButton;

import com.androidsx.rateme.RateMeDialogTimer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.blinkt.openvpn.activities.DisconnectVPN;

public class TouchFragment extends VPNFragment {


    /**
     * Store URI prefix that rateApp tries first; the web URL below is used only when no app can
     * open it.
     */
    private static final String MARKET_CONSTANT = "market://details?id=";
    private static final String GOOGLE_PLAY_CONSTANT = "http://play.google.com/store/apps/details?id=";

    ImageView regionSpinnerImage;
    TextView regionText;
    LinearLayout regionSelector;
    ProgressBar connectingProgress;
    private OvpnRegionAdapter regionAdapter;
    private AdView mrecAdView;

    private ConnectionInterface mListener;
    SharedPreferences prefs;

    /**
     * One picker instance is reused for every opening; isAddedAlready and isAdded() stop it being
     * shown twice.
     */
    CountrySelectBottomSheet bottomSheetFragment = new CountrySelectBottomSheet();
    CircleButton button;

    TextView txt;

    LinearLayout rateBoxContain;
    Button rateNowBtn;
    ScrollView scrollView;

    /**
     * Set when the picker is shown and cleared when an item is picked or the sheet reports
     * dismissal. It covers the gap before the show transaction commits, when isAdded() can still
     * be false.
     */
    boolean isAddedAlready = false;
    /**
     * Records the rating in two places, the rate-dialog library's opt-out and the local "ratedApp"
     * flag, so neither the timed dialog nor onConnectShowRateBox asks again. It then opens the
     * store page.
     */
    private void onClickRateBtn() {
        RateMeDialogTimer.setOptOut(getActivity(), true);
        prefs.edit().putBoolean("ratedApp", true).apply();
        rateApp();
    }

    /**
     * Called from setConnected. The box shows and its button animates only when neither the local
     * flag nor the library says the app was rated. Nothing in this class hides the box again once
     * it is shown.
     */
    private void onConnectShowRateBox() {

        // A detached fragment skips this, since loading the animation needs the activity's
        // context.
        if (getActivity() == null) {
            return;
        }


        boolean ratedPreviously = prefs.getBoolean("ratedApp", false);

        if (!ratedPreviously) {
            if (!RateMeDialogTimer.wasRated(getActivity())) {
                rateBoxContain.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rate_box);
                rateNowBtn.startAnimation(a);
            }

        }


    }

    private void rateApp() {
        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_CONSTANT + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_CONSTANT + appPackageName)));
        }
    }

    /**
     * A null region leaves the current flag and name unchanged.
     */
    private void setSelectedRegion(OvpnRegionAdapter.VPNRegion reg) {

        if (reg != null) {
            regionSpinnerImage.setImageResource(reg.flagResourceId);
            regionText.setText(reg.name);
        }
    }

    public String getProtocolName() {
        return "touch";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // prefs is assigned only here, so onConnectShowRateBox and onClickRateBtn depend on this
        // having run.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When connected, the tap disconnects: remote config "ad_on_disconnect" equal to
                // exactly "yes" routes through the host's dialog, which requires the host to be
                // MainActivity; any other value opens DisconnectVPN directly. When not connected,
                // the host starts the connection.
                if (mListener.isTouchConnected()) {
                    //disconnect
                    if (FirebaseRemoteConfig.getInstance().getString("ad_on_disconnect").equals("yes")) {
                        ((MainActivity) getActivity()).showDisconnectDialog();
                    } else {
                        startActivity(new Intent(getActivity(), DisconnectVPN.class));
                    }

                } else {
                    mListener.onTouchConnectBtnClick();
                }
            }
        });

        rateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRateBtn();
            }
        });



        // The adapter calls onLoaded once its regions are ready, and only after that does the
        // region selector open the picker. isCountryLoaded is set before the saved "ovpnregion"
        // code is looked up, so an exception during the lookup is ignored and loading still counts
        // as done. On first run the saved code is null.
        regionAdapter = new OvpnRegionAdapter(getActivity(), new OvpnRegionAdapter.onLoaded() {
            @Override
            public void onLoaded() {
                TouchFragment.this.isCountryLoaded = true;
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String lastRegion = preferences.getString("ovpnregion", null);
                    OvpnRegionAdapter.VPNRegion c = TouchFragment.this.regionAdapter.getRegion(lastRegion);
                    setSelectedRegion(c);
                } catch (Exception e) {
                }
            }
        });
        bottomSheetFragment.setAdapter(regionAdapter);
        bottomSheetFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry whose code is "none" is never saved or shown as selected.
                OvpnRegionAdapter.VPNRegion cntry = TouchFragment.this.regionAdapter.getItem(position);
                if (!cntry.code.equals("none")) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String lastRegion = preferences.getString("ovpnregion", "");
                    // Reselecting the current region does not reset the connection; only a real
                    // change saves the code and calls onRegionReset(PROTOCOL_TOUCH).
                    if (!cntry.code.equals(lastRegion)) {
                        setSelectedRegion(cntry);
                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                .edit().putString("ovpnregion", cntry.code).apply();
                        mListener.onRegionReset(MainActivity.PROTOCOL_TOUCH);
                    }
                }
                // Every pick closes the sheet and clears the guard; dismissAllowingStateLoss lets
                // it close even after the activity has saved its state.
                bottomSheetFragment.dismissAllowingStateLoss();
                isAddedAlready = false;

            }
        });

        // Subscribers never request an ad, and the ad view is removed from the layout. For
        // everyone else the view becomes visible only after an ad actually loads.
        if (!App.isSubscribed())
        {
            mrecAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    mrecAdView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("84DABC58B572A7CB13D623643E041C0F").build();
            mrecAdView.loadAd(adRequest);
        }else{
            mrecAdView.setVisibility(View.GONE);
        }

        // Until the adapter's onLoaded fires, a tap shows a toast instead of opening the picker.
        regionSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountryLoaded) {
                    showBottomSheetDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.countries_still_loading, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * The host activity must implement ConnectionInterface; otherwise attaching fails with a
     * RuntimeException. mListener is cleared again in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConnectionInterface) {
            mListener =(ConnectionInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }


    /**
     * Runs before onActivityCreated, which attaches listeners to the views bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_server_one, container, false);

        button = v.findViewById(R.id.cir);
        connectingProgress = v.findViewById(R.id.connecting_progress);

        mrecAdView = v.findViewById(R.id.mrec);
        scrollView = v.findViewById(R.id.fragment_touch);
        txt = v.findViewById(R.id.connectStatus);

        regionSelector = v.findViewById(R.id.regionSelector);
        rateBoxContain =  v.findViewById(R.id.rate_now_container);
        rateNowBtn =  v.findViewById(R.id.rateNowBtn);
        regionSpinnerImage = v.findViewById(R.id.regionSpinnerRowImage);
        regionText = v.findViewById(R.id.regionSpinnerRowText);



        // The rate text link does the same as rateNowBtn.
        View rateNow = v.findViewById(R.id.textRateNow);
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRateBtn();
            }
        });

        View btnSpeedTest = v.findViewById(R.id.btnSpeedTest);
        btnSpeedTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // speedtest.MainActivity is a separate activity class from this package's
                // MainActivity.
                startActivity(new Intent(getActivity(), speedtest.MainActivity.class));
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reapplies only the connected look when the screen returns, which also rechecks the rate box;
     * no other state is restored here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mListener.isTouchConnected()) {
            setConnected();
        }
    }

    /**
     * Besides restyling the button, every call may reveal the rate box.
     */
    @Override
    public void setConnected() {
        connectingProgress.setVisibility(View.GONE);
        button.setColor(Color.parseColor("#CE60FABC"));
        txt.setText(R.string.connected);
        button.setImageResource(R.drawable.baseline_verified_user_black_24dp);
        onConnectShowRateBox();
    }

    /**
     * Only the colour and status text change; the icon keeps whatever the previous state set.
     */
    @Override
    public void setConnecting() {
        connectingProgress.setVisibility(View.VISIBLE);
        button.setColor(ContextCompat.getColor(getActivity(), R.color.md_green_200));
        txt.setText(getString(R.string.connecting));
    }

    /**
     * The status text becomes the start hint rather than a disconnected message.
     */
    @Override
    public void setDisconnected() {
        connectingProgress.setVisibility(View.GONE);
        button.setColor(Color.parseColor("#CED9D9DE"));
        txt.setText(getString(R.string.start_vpn_hint));
        button.setImageResource(R.drawable.baseline_touch_app_black_24dp);
    }


    /**
     * Set true by the region adapter's onLoaded and never reset here; it gates the region
     * selector's picker.
     */
    boolean isCountryLoaded = false;
    /**
     * Returns without showing when the activity is gone or finishing, or when the sheet is already
     * added or pending. The cancel listener, attached after each show, clears the guard when the
     * sheet is dismissed without a pick.
     */
    public void showBottomSheetDialog() {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                bottomSheetFragment.isAdded() ||
                isAddedAlready) {
            return;
        }
        isAddedAlready = true;
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());

        bottomSheetFragment.setCancelListener(new CancelListenerBottomSheetFragment.onListDismissed() {
            @Override
            public void onDismissed() {
                TouchFragment.this.isAddedAlready = false;
            }
        });



    }
}
