/*
 * Shows a connect button and a region picker for one VPN protocol, loads the server list through
 * Api once the activity exists, and starts a tunnel through the host's ConnectionInterface. A tap
 * while connected disconnects through the host's dialog or the DisconnectVPN activity. Otherwise a
 * user who is not subscribed and has no premium credit may, when a remote config flag asks for it,
 * be offered a rewarded ad or a subscription before onClickConnect runs. The chosen region code is
 * kept in default shared preferences under "vpnmasregion" and restored when the list arrives. The
 * host drives the button through setConnecting, setConnected and setDisconnected, and setConnected
 * also spends a credit that an earlier connect marked as pending.
 */
package com.valtavo.hopper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import at.markushi.ui.CircleButton;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.hopper.rewardedads.RewardedAdsManager;
import com.valtavo.hopper.vpnmaster.Api;
import com.valtavo.hopper.vpnmaster.VPNMasterRegionAdapter;
import com.valtavo.hopper.vpnmaster.VPNMasterServer;

import de.blinkt.openvpn.activities.DisconnectVPN;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AntiLog;

/*Premium VPN Fragment */
public class VPNMasterFragment extends VPNFragment {
    /**
     * Created in onActivityCreated and used both to load the server list and to fetch the chosen
     * server's connection config.
     */
    Api api;
    CircleButton button;
    LinearLayout regionSelector;
    TextView txt;
    ProgressBar connectingProgress;
    PremiumCardPromoHelper promoHelper;
    private ConnectionInterface mListener;
    private VPNMasterRegionAdapter regionAdapter;
    /**
     * One bottom sheet instance is reused for every region pick, and the same regionAdapter backs
     * it.
     */
    CountrySelectBottomSheet bottomSheetFragment = new CountrySelectBottomSheet();
    /**
     * Set as soon as the sheet is asked to show and cleared when it closes, so repeated taps
     * before isAdded reports true open only one sheet.
     */
    boolean isAddedAlready = false;
    /**
     * Becomes true on the UI thread only after the servers are in the adapter; until then the
     * region selector just shows a toast.
     */
    public boolean isCountriesLoaded = false;

    /**
     * Stays null until the user picks a region or a saved code matches a loaded server, and
     * onClickConnect refuses to connect while it is null.
     */
    VPNMasterServer selectedCountry;

    TextView regionText;
    ImageView regionSpinnerImage;
    RewardedAdsManager rewardedAdsManager;
    ScrollView scrollView;

    Dialog dialog;

    /**
     * Set when a connect uses a rewarded premium credit; setConnected spends the credit and clears
     * the flag, so a credit is only used once the tunnel reports connected.
     */
    boolean pending_deduction_credit = false;

    /**
     * Glide shows the generic server icon until the flag image loads; a null server leaves the row
     * unchanged.
     */
    private void setSelectedRegion(VPNMasterServer country) {
        if (country != null) {
            Glide.with(getActivity()).load(country.imgRsrc).placeholder(R.drawable.any_server_icon).into(regionSpinnerImage);
            regionText.setText(country.countryName);
        }
    }

    public String getProtocolName() {
        return "vpnmaster";
    }

    protected int getViewStubLayoutResource() {
        return R.layout.fragment_master;
    }

    /**
     * Runs after onCreateView, so the button, text and selector fields are already bound when
     * listeners are attached here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rewardedAdsManager = new RewardedAdsManager(getActivity(), App.VIDEO_REWARDED_MASTER);
        api = new Api(getContext());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener.isGateConnected()) {
                    // Only the exact value "yes" sends the user through the host's disconnect
                    // dialog; every other value opens DisconnectVPN directly.
                    if (FirebaseRemoteConfig.getInstance().getString("ad_on_disconnect").equals("yes")) {
                        ((MainActivity) getActivity()).showDisconnectDialog();
                    } else {
                        startActivity(new Intent(getActivity(), DisconnectVPN.class));
                    }
                } else {
                    // The ad-or-subscribe dialog appears only when all three hold: not subscribed,
                    // no stored premium credit, and "proto_2_premium_needed" is "yes"; otherwise
                    // the connect starts at once.
                    if (!App.isSubscribed() && !rewardedAdsManager.hasPremiumConnection() && FirebaseRemoteConfig.getInstance().getString("proto_2_premium_needed").equals("yes")) {
                        dialog = new AlertDialog.Builder(getContext())
                                .setTitle("Watch Ad Or Get Pro?")
                                .setMessage("Watch A Video Ad Or Buy Premium Version TO Get Access To Premium Servers")
                                .setPositiveButton("Watch Video Ad", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The listener is set right before showAd, so completing
                                        // the ad starts the connect and marks the credit to be
                                        // spent once the tunnel is up.
                                        rewardedAdsManager.setOnRewardedListener(new RewardedAdsManager.OnRewardedListener() {
                                            @Override
                                            public void onRewardedCompleted() {
                                                onClickConnect();
                                                pending_deduction_credit = true;
                                            }
                                        });
                                        rewardedAdsManager.showAd();
                                    }
                                })
                                .setNegativeButton("Start Free Trial", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((InAppBillingActivity) getActivity()).subscribe();
                                    }
                                })
                                .create();
                        dialog.show();
                    } else {
                        onClickConnect();
                        // A user who already holds a credit connects without an ad but still has
                        // one credit marked for spending on success.
                        if (rewardedAdsManager.hasPremiumConnection()) {
                            pending_deduction_credit = true;
                        }
                    }
                }
            }
        });
        regionText.setText(R.string.loading_dot_dot);
        // Lets onClickConnect tell "list still loading" apart from "list failed to load" when no
        // region is selected.
        isLoading = true;
        // The callbacks may arrive off the main thread, so UI work is posted with runOnUiThread
        // and dropped if the fragment has lost its activity.
        api.getServerList(new Api.onVPNCountriesLoaded() {
            @Override
            public void onFailure() {
                isLoading = false;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.failed_to_load_countries_proto2, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoaded(JSONArray array) {
                isLoading = false;
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<VPNMasterServer> type so
                // Gson can build a typed list from the JSON array.
                Type listType = new TypeToken<List<VPNMasterServer>>() {
                }.getType();
                List<VPNMasterServer> serverList = gson.fromJson(array.toString(), listType);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        regionAdapter.setServers(serverList);
                        isCountriesLoaded = true;
                        regionText.setText(R.string.select_region);
                        try {
                            // Looks up the saved region code, which is null when none was stored;
                            // any exception is swallowed and leaves the region unselected.
                            VPNMasterServer server = regionAdapter.getCountryWithCode(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("vpnmasregion", null));
                            if (server != null) {
                                selectedCountry = server;
                                setSelectedRegion(selectedCountry);
                            }
                        } catch (Exception e) {
                            AntiLog.KillLog();
                        }
                    }
                });
            }
        });
        regionAdapter = new VPNMasterRegionAdapter(getActivity());
        bottomSheetFragment.setAdapter(regionAdapter);
        bottomSheetFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VPNMasterServer country = regionAdapter.getItem(i);
                // Entries whose code is "none" are ignored, and so is picking the region that is
                // already saved. Only a real change stores the code and tells the host to reset
                // with PROTOCOL_OTHER.
                if (!country.countryCode.equals("none") && !country.countryCode.equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("vpnmasregion", ""))) {
                    setSelectedRegion(country);
                    selectedCountry = country;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("vpnmasregion", country.countryCode).apply();
                    mListener.onRegionReset(MainActivity.PROTOCOL_OTHER);
                }
                // The sheet closes after any tap, valid or not, and the flag is cleared so it can
                // be opened again.
                bottomSheetFragment.dismissAllowingStateLoss();
                isAddedAlready = false;
            }
        });
        regionSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCountriesLoaded) {
                    showBottomSheetDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.countries_not_loaded_err, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The host activity must implement ConnectionInterface; attaching to any other context throws
     * a RuntimeException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConnectionInterface) {
            mListener = (ConnectionInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private boolean isLoading = false;

    /**
     * With no region selected it only explains why: still loading, fewer than two adapter entries,
     * which is reported as a load failure, or no pick made yet; for example a list of one entry
     * gives count 1 < 2 and the failure toast.
     */
    public void onClickConnect() {
        if (selectedCountry == null) {
            if (isLoading) {
                Toast.makeText(getActivity(), R.string.countries_not_loaded_err, Toast.LENGTH_LONG).show();
            } else if (regionAdapter.getCount() < 2) {
                Toast.makeText(getActivity(), "Server Loading Failed. Please check your internet connection and try restarting the app again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Please Select A Server Location/Country to connect", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // API call
        selectedCountry.setCertificate();
        api.loadServerConfig(new Gson().toJson(selectedCountry), new Api.onServerConfigLoaded() {
            @Override
            public void onFailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.unable_to_connect_try_different, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoaded(JSONObject object) {
                if (getActivity() != null) {
                    try {
                        Gson gson = new Gson();
                        // The response is parsed as a VPNMasterServer and its config is decrypted
                        // in place; the config data, user name and password then go to the host's
                        // startVPN, and any exception along the way ends in an unable_to_connect
                        // toast.
                        VPNMasterServer configResponse = gson.fromJson(object.toString(), VPNMasterServer.class);
                        configResponse.decryptServerConfig();
                        mListener.startVPN(configResponse.configData, "HopperVPN Pro", configResponse.userName, configResponse.password);
                    } catch (Exception e) {
                        AntiLog.KillLog();
                        Toast.makeText(getActivity(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(
                getViewStubLayoutResource(), container, false);


        button = rootView.findViewById(R.id.cir);
        connectingProgress = rootView.findViewById(R.id.connecting_progress);
        regionSelector = rootView.findViewById(R.id.regionSelector);
        scrollView = rootView.findViewById(R.id.fragment_touch);
        txt = rootView.findViewById(R.id.tap);
        regionSpinnerImage = rootView.findViewById(R.id.regionSpinnerRowImage);
        regionText = rootView.findViewById(R.id.regionSpinnerRowText);
        // The hosting activity must be an InAppBillingActivity for this cast and for the subscribe
        // call in the connect dialog.
        promoHelper = new PremiumCardPromoHelper((InAppBillingActivity) getActivity());
        promoHelper.init(rootView);
        return rootView;
    }

    public void onDetach() {
        super.onDetach();
        // Cleared so no host is referenced after detach; listener callbacks that use it assume the
        // fragment is still attached.
        mListener = null;
    }

    public void onResume() {
        super.onResume();
        // Brings the button back in line with a tunnel that is already up, which also spends any
        // credit still marked as pending.
        if (mListener.isGateConnected()) {
            setConnected();
        }
    }

    public void setConnected() {
        // The pending credit is spent here, on the first connected state after a credit-based
        // connect, and the flag is cleared so it is spent only once.
        if (pending_deduction_credit) {
            rewardedAdsManager.deductPremiumConnectionCredit();
            pending_deduction_credit = false;
        }
        connectingProgress.setVisibility(View.GONE);
        button.setColor(Color.parseColor("#CE60FABC"));
        txt.setText(getString(R.string.connected));
        button.setImageResource(R.drawable.baseline_verified_user_black_24dp);
    }

    public void setConnecting() {
        connectingProgress.setVisibility(View.VISIBLE);
        button.setColor(ContextCompat.getColor(getActivity(), R.color.md_green_200));
        txt.setText(getString(R.string.connecting));
    }

    public void setDisconnected() {
        connectingProgress.setVisibility(View.GONE);
        button.setColor(Color.parseColor("#CED9D9DE"));
        txt.setText(getString(R.string.disconnected));
        button.setImageResource(R.drawable.baseline_touch_app_black_24dp);
    }

    public void showBottomSheetDialog() {
        // Does nothing when the activity is gone or finishing, since no fragment manager can show
        // the sheet then.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!bottomSheetFragment.isAdded() && !isAddedAlready) {
            isAddedAlready = true;
            bottomSheetFragment.showAllowingStateLoss(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
            // Clears the guard when the sheet is dismissed without a pick, so the selector can
            // open it again.
            bottomSheetFragment.setCancelListener(new CancelListenerBottomSheetFragment.onListDismissed() {
                @Override
                public void onDismissed() {
                    isAddedAlready = false;
                }
            });
        }
    }
}
