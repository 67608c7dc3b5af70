/*
 * Drives the connect screen for the vpngate server list. onCreateView binds the views and the
 * premium promo card, and onActivityCreated then wires the connect button, starts loading
 * countries through NetworkUtils and sets up the region picker. Loaded countries fill
 * VPNGateRegionAdapter, and the saved "vpngateregion" code restores selectedCountry; picks made in
 * the bottom sheet update both. Connecting picks a random server of selectedCountry, loads its
 * config asynchronously and hands it to the host's startVPN. The host must implement
 * ConnectionInterface, which reports whether the gate tunnel is up and receives region changes.
 */
package com.valtavo.hopper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.core.content.ContextCompat;

import at.markushi.ui.CircleButton;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valtavo.hopper.vpngate.Country;
import com.valtavo.hopper.vpngate.NetworkUtils;
import com.valtavo.hopper.vpngate.Server;

import de.blinkt.openvpn.activities.DisconnectVPN;

import java.util.List;
import java.util.Random;

import unnamed.AntiLog;

public class VPNGateFragment extends VPNFragment {

    CircleButton button;
    ImageView regionSpinnerImage;
    TextView regionText;
    NetworkUtils networkUtils;
    ProgressBar connectingProgress;
    /**
     * Stays null until a saved code is restored or a real country is picked; the "none" entry
     * never sets it, and onClickConnect refuses to run while it is null.
     */
    Country selectedCountry;
    TextView  txt;
    LinearLayout regionSelector;
    CountrySelectBottomSheet bottomSheetFragment = new CountrySelectBottomSheet();
    private VPNGateRegionAdapter regionAdapter;

    /**
     * Loads the flag from its URL through Glide, showing a placeholder meanwhile; a null region
     * leaves the display unchanged.
     */
    private void setSelectedRegion(Country reg) {
        if (reg != null) {
            Glide.with(getActivity()).load(reg.getFlagURL())
                    .placeholder(R.drawable.any_server_icon).into(regionSpinnerImage);
            regionText.setText(reg.getName());
        }
    }

    PremiumCardPromoHelper promoHelper;

    private ConnectionInterface mListener;
    ScrollView scrollView;
    /**
     * The layout that onCreateView inflates; it is protected so a subclass can supply a different
     * one.
     */
    protected int getViewStubLayoutResource() {
        return R.layout.fragment_vpn_gate;
    }

    public String getProtocolName() {
        return "vpngate";
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // When connected, a remote config "ad_on_disconnect" value of "yes" uses the host's
               // dialog and any other value opens DisconnectVPN. When not connected, this fragment
               // connects by itself through onClickConnect rather than through the host.
               if (mListener.isGateConnected()) {
                   //disconnect
                   if (FirebaseRemoteConfig.getInstance().getString("ad_on_disconnect").equals("yes")) {
                       ((MainActivity) getActivity()).showDisconnectDialog();
                   } else {
                       startActivity(new Intent(getActivity(), DisconnectVPN.class));
                   }

               } else {
                   onClickConnect();
               }
            }
        });


        networkUtils = new NetworkUtils();

        // Placeholder text until onServersLoaded replaces it with the select prompt.
        regionText.setText(R.string.loading_dot_dot);

        // Both callbacks post to the UI thread and check getActivity() again, because the fragment
        // can detach before the posted work runs.
        networkUtils.setOnServerLoadedCallback(new NetworkUtils.onServersLoadedCallback() {
            @Override
            public void onServerLoadFailure() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.failed_to_load_countries_proto2, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            }

            @Override
            public void onServersLoaded(  final List<Country> c) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The countries are appended after the adapter's fastest-server entry, and
                        // then the saved code is restored. A missing or unknown code leaves
                        // selectedCountry null, so the user must pick a country before connecting.
                        VPNGateFragment.this.isCountriesLoaded = true;
                        regionAdapter.setServers( c);
                        regionText.setText(R.string.select_region);
                        try {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            String lastRegion = preferences.getString("vpngateregion", null);
                            Country cntry = regionAdapter.getCountryWithCode( lastRegion);
                            if(cntry != null)
                            {
                                selectedCountry = cntry;
                                setSelectedRegion(selectedCountry);
                            }
                        } catch (Exception e) {
                            AntiLog.KillLog();
                        }
                    }
                });
            }
        });
        // load() starts the fetch; the results arrive through the callback above.
        networkUtils.load();


         // The adapter holds only its fastest-server entry until servers arrive.
         regionAdapter = new VPNGateRegionAdapter( getActivity());
        bottomSheetFragment.setAdapter(regionAdapter);
        bottomSheetFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "none" entry, which is the adapter's fastest-server row, is not saved and
                // leaves selectedCountry as it was. Every pick closes the sheet and clears the
                // guard.
                Country cntry = regionAdapter.getItem(position);
                if (!cntry.getCode().equals("none")) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String lastRegion = preferences.getString("vpngateregion", "");
                    // Only a changed region updates the selection, saves the code and calls
                    // onRegionReset(PROTOCOL_OTHER).
                    if (!cntry.getCode().equals(lastRegion)) {
                        setSelectedRegion(cntry);
                        selectedCountry = cntry;
                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                .edit().putString("vpngateregion", cntry.getCode()).apply();
                        mListener.onRegionReset(MainActivity.PROTOCOL_OTHER);
                    }
                }
                bottomSheetFragment.dismissAllowingStateLoss();
                isAddedAlready = false;

            }
        });

        regionSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the countries load, a tap only shows a toast.
                if (isCountriesLoaded) {
                    showBottomSheetDialog();
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.countries_not_loaded_err, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The host activity must implement ConnectionInterface, or attaching throws; mListener is
     * cleared in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConnectionInterface) {
            mListener = (ConnectionInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * For example, a country with 4 servers gets nextInt(4), an index from 0 to 3, so each server
     * is equally likely and repeated taps can reach different servers. The config loads
     * asynchronously; on success its data goes to mListener.startVPN, and any exception thrown
     * there becomes a toast. Both callbacks do nothing once the fragment has no activity.
     */
    public void onClickConnect() {

        if (selectedCountry ==null) {
            Toast.makeText(getActivity(), R.string.countries_not_loaded_err, Toast.LENGTH_LONG).show();
            return;
        }
        List<Server> servers = selectedCountry.getServers();

        Random rand = new Random();
        final Server server = servers.get(rand.nextInt(servers.size()));
        server.loadServerConfig(new Server.onServerConfigLoaded() {
            @Override
            public void onFailed() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.unable_to_connect_try_different, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoaded() {
                if (getActivity() != null) {
                    try {
                        mListener.startVPN(server.ovpnConfigData, "HopperVPN 2");
                    }
                    catch (Exception e)
                    {
                        AntiLog.KillLog();
                        Toast.makeText(getActivity(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }
    /**
     * The host is cast to InAppBillingActivity for the promo card, so it must be one. Here txt is
     * bound to the tap label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(getViewStubLayoutResource(), container, false);


            button = v.findViewById(R.id.cir);
            regionSelector = v.findViewById(R.id.regionSelector);
            scrollView = v.findViewById(R.id.fragment_touch);


        connectingProgress = v.findViewById(R.id.connecting_progress);
        txt = v.findViewById(R.id.tap);


            regionSpinnerImage = v.findViewById(R.id.regionSpinnerRowImage);
            regionText = v.findViewById(R.id.regionSpinnerRowText);

        promoHelper = new PremiumCardPromoHelper((InAppBillingActivity) getActivity());
        promoHelper.init(v);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies only the connected look when the screen returns.
        if (mListener.isGateConnected()) {
            setConnected();
        }
    }

    @Override
    public void setConnected() {
        connectingProgress.setVisibility(View.GONE);
        txt.setText(R.string.connected);
        button.setColor(Color.parseColor("#CE60FABC"));
        button.setImageResource(R.drawable.baseline_verified_user_black_24dp);
    }

    @Override
    public void setConnecting() {
        connectingProgress.setVisibility(View.VISIBLE);
        button.setColor(ContextCompat.getColor(getActivity(), R.color.md_green_200));
        txt.setText(getString(R.string.connecting));
    }

    @Override
    public void setDisconnected() {
        // Shows the disconnected string, unlike the touch screen's start hint.
        connectingProgress.setVisibility(View.GONE);
        button.setColor(Color.parseColor("#CED9D9DE"));
        txt.setText(getString(R.string.disconnected));
        button.setImageResource(R.drawable.baseline_touch_app_black_24dp);
    }


    /**
     * Set true on the UI thread once the servers load; it gates the region picker.
     */
    public boolean isCountriesLoaded;
    boolean isAddedAlready = false;


    /**
     * Same guard as the touch screen, but showAllowingStateLoss lets the sheet appear even after
     * the activity has saved its state, where a plain show would throw.
     */
    public void showBottomSheetDialog() {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                bottomSheetFragment.isAdded() ||
                isAddedAlready) {
            return;
        }
        isAddedAlready = true;
        bottomSheetFragment.showAllowingStateLoss(getActivity().getSupportFragmentManager(),
                bottomSheetFragment.getTag());

        bottomSheetFragment.setCancelListener(new CancelListenerBottomSheetFragment.onListDismissed() {
            @Override
            public void onDismissed() {
              isAddedAlready = false;
            }
        });
    }
}
