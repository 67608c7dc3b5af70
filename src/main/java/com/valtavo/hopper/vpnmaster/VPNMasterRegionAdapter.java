/*
 * Feeds a region spinner with VPN Master servers, starting with a fastest-server entry that the
 * constructor adds. setServers appends after that entry, and getCountryWithCode finds an entry by
 * code, ignoring case. Each row shows the country name and either the server's image through Glide
 * or a down-arrow icon when it has none. Drop-down rows reuse the same row.
 */
package com.valtavo.hopper.vpnmaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtavo.hopper.R;

import java.util.List;

/**
 * Adapter of VPN Master servers for the region sheet; position 0 is the "fastest server" entry
 * with code "none", like VPNGateRegionAdapter's.
 */
public class VPNMasterRegionAdapter extends ArrayAdapter<VPNMasterServer> {

    public VPNMasterRegionAdapter(Context context) {
        super(context, R.layout.region_spinner_row);
        // Code "none" marks this entry. It has no image, so getView gives it the arrow icon.
        add(new VPNMasterServer("none", context.getString(R.string.fastest_server)));
    }

    /** Case-insensitive lookup by code; null or no match gives null. */
    public VPNMasterServer getCountryWithCode(String code) {
        if (code == null) return null;
        for (int i = 0; i < getCount(); i++) {
            VPNMasterServer server = getItem(i);
            // Every entry is compared, the "none" one included, so asking for "NONE" returns the
            // fastest-server entry.
            if (code.equalsIgnoreCase(server.countryCode)) return server;
        }
        return null;
    }

    public void setServers(List<VPNMasterServer> servers) {
        // Appends only, so calling it twice keeps both batches after the first entry.
        addAll(servers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.region_spinner_row, parent, false);
        VPNMasterServer server = getItem(position);
        ImageView icon = row.findViewById(R.id.regionSpinnerRowImage);
        ((TextView) row.findViewById(R.id.regionSpinnerRowText)).setText(server.countryName);
        // Cancels any Glide load still pending on a recycled row, so an image meant for an earlier
        // position can't land on this one.
        Glide.with(getContext()).clear(icon);
        if (server.imgRsrc == null) {
            icon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            Glide.with(getContext()).load(server.imgRsrc).placeholder(R.drawable.any_server_icon).into(icon);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open list uses the same row as the closed spinner.
        return getView(position, convertView, parent);
    }
}
