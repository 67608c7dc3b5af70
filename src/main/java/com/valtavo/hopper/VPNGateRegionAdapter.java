/*
 * Lists countries for the region picker and the spinner, beginning with a fastest-server entry
 * whose code is "none" and whose flag URL is null. setServers appends loaded countries, and
 * getCountryWithCode finds one by its code. getView and getDropDownView share one row builder that
 * draws flags with Glide.
 */
package com.valtavo.hopper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtavo.hopper.vpngate.Country;

import java.util.List;

public class VPNGateRegionAdapter extends ArrayAdapter<Country> {

    Context m_context;

    public VPNGateRegionAdapter(Context context) {
        super(context, R.layout.region_spinner_row);
        m_context = context;
        // The seeded entry: its code "none" tells the fragment to skip it, and its null flag URL
        // selects the arrow icon in getCustomView.
        Country c = new Country(context.getString(R.string.fastest_server),"none",null);
        add(c);
    }

    /**
     * A null code returns null. Otherwise a linear, case-insensitive scan returns the first match,
     * so "us" finds a country coded "US"; no match returns null.
     */
    public Country getCountryWithCode(String s) {
        Country res = null;
         if (s == null)
         {
             return null;
         }
        for (int i = 0; i < this.getCount(); i++) {
            Country c = getItem(i);
            if (c != null && s.toLowerCase().equals(c.getCode().toLowerCase())) {
                res = c;
                break;
            }
        }
        return res;
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView icon;
    }
    public  View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A recycled row reuses its ViewHolder, so the findViewById lookups run only when a row is
        // first inflated.
        if (row != null) {
            holder = (ViewHolder) row.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.region_spinner_row, parent, false);

            holder = new ViewHolder();
            holder.name = row.findViewById(R.id.regionSpinnerRowText);
            holder.icon = row.findViewById(R.id.regionSpinnerRowImage);
            row.setTag(holder);

        }

        Country entry = getItem(position);

        holder.name.setText(entry.getName());

       // Cancels any Glide load still pending on a recycled icon, so an earlier row's flag cannot
       // arrive here later.
       Glide.with(m_context).clear(holder.icon);

        if (entry.getFlagURL() == null) {
            // taking arrow down as flag
            holder.icon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp );
        }
        else
        {
            Glide.with(m_context).load(entry.getFlagURL())
                    .placeholder(R.drawable.any_server_icon)
                    .into(holder.icon);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    
    /**
     * Adds each country after the existing entries; nothing is removed first.
     */
    public void setServers(List<Country> servers)
    {
        for (int i = 0; i < servers.size();i++) {
            add(servers.get(i));
        }
        notifyDataSetChanged();
    }
}
