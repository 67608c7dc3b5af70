/*
 * Backs a region spinner for VPN servers. It starts with one "any" entry and then fetches the
 * server list through Vpnapi in a background task. Each server's country code is matched against a
 * fixed static table, and each match is appended as a row showing a flag and a name. The fetch
 * runs off the main thread, and the adapter is filled in onPostExecute, which then calls the
 * onLoaded listener. getCustomView draws both the closed spinner and its dropdown, reusing rows
 * through a ViewHolder kept in each row's tag. getRegion searches the static table, while
 * getRegionIndex searches the items loaded so far, so its answer depends on whether loading has
 * finished.
 */
package com.valtavo.hopper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtavo.hopper.core.Vpnapi;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AntiLog;

public class OvpnRegionAdapter extends ArrayAdapter<OvpnRegionAdapter.VPNRegion> {
    /**
     * A region's code, display name and flag drawable. The name comes from either a string
     * resource or a literal.
     */
    public static class VPNRegion {
        int nameResourceId = 0;
        String name = "";
        String code = "";
        int flagResourceId = 0;

        VPNRegion(String code, int nameResourceId, int flagResourceId) {
            this.code = code;
            this.nameResourceId = nameResourceId;
            this.flagResourceId = flagResourceId;
        }
        VPNRegion(String code, String name, int flagResourceId) {
            this.code = code;
            this.name = name;
            this.flagResourceId = flagResourceId;
        }

        /**
         * A nonzero resource id wins over the literal name. When neither is set, the result is the
         * empty string.
         */
        public String getName(Context context) {
            if (nameResourceId != 0) {
                return context.getString(nameResourceId);
            } else if (!name.isEmpty()) {
                return name;
            } else {
                return "";
            }
        }
    }

    /**
     * Entry 0 is the default added in the constructor. Every entry uses the literal-name
     * constructor, so nameResourceId stays 0 and getName returns the literal.
     */
    private static VPNRegion[] regions = {
            new VPNRegion("any", "Any", R.drawable.any_server_icon),
            new VPNRegion("us", "United States", R.drawable.us),
            new VPNRegion("gb", "United Kingdom", R.drawable.gb),
            new VPNRegion("ca", "Canada", R.drawable.ca),
            new VPNRegion("jp", "Japan", R.drawable.jp),
            new VPNRegion("de", "Germany", R.drawable.de),
            new VPNRegion("hk", "Hong Kong", R.drawable.hk),
            new VPNRegion("sg", "Singapore", R.drawable.sg),
            new VPNRegion("nl", "Netherlands", R.drawable.nl),
            new VPNRegion("fr", "France", R.drawable.fr),
            new VPNRegion("ru", "Russia", R.drawable.ru),
            new VPNRegion("au", "Australia", R.drawable.au),
            new VPNRegion("ch", "Switzerland", R.drawable.sw),
            new VPNRegion("ua", "Ukraine", R.drawable.ua),
            new VPNRegion("tr", "Turkey", R.drawable.tr),
            new VPNRegion("in", "India", R.drawable.in),
            new VPNRegion("ie", "Ireland", R.drawable.ie),
            new VPNRegion("se", "Sweden", R.drawable.se),
            new VPNRegion("mx", "Mexico", R.drawable.mx),
            new VPNRegion("cz", "Czech Republic", R.drawable.cz),
            new VPNRegion("es", "Spain", R.drawable.es),
            new VPNRegion("br", "Brazil", R.drawable.br),
            new VPNRegion("dk", "Denmark", R.drawable.dk),
    };

    /**
     * Used for inflating rows, resolving strings, building Vpnapi and showing the failure toast.
     */
    Context m_context;
    public OvpnRegionAdapter(Context context, final onLoaded listener) {
        super(context, R.layout.region_spinner_row);
        m_context = context;
        // The default is added before loading starts, so it always sits at position 0.
        // getRegionIndex relies on this: it starts its search at 1 and falls back to 0.
        add(regions[0]); // The Default Region

        // Load the available countries in the background
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            public  JSONArray doInBackground(Void... voids) {
                try {
                    return new Vpnapi(m_context).getCountries();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                return null;
            }

            @Override
            public void onPostExecute(JSONArray result) {
                try {
                    // On a failed load only the toast is shown and the listener is not called, so
                    // onLoaded fires only after a successful fetch.
                    if (result == null) {
                        CharSequence text = "Unknown error while loading servers. Try Restarting the app and ensure you are connected to the internet. If it still fails to load. Try connecting to unblocker first in the tab above then restart the app";
                        Toast.makeText(m_context, text, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Each server is handled on its own. A malformed entry or a missing "country"
                    // is recorded and skipped, and a code missing from the table gives null and is
                    // dropped. There is no deduplication: two servers with country "us" add the
                    // United States entry twice.
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            JSONObject serverInfo = result.getJSONObject(i);
                            String countryCode = serverInfo.getString("country");
                            VPNRegion region = getRegion(countryCode);
                            if (region != null) {
                                add(region);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }
                    // Refreshes the spinner once all rows are in, then tells the caller the list
                    // is complete.
                    notifyDataSetChanged();
                    listener.onLoaded();
                } catch (Exception e) {
                    AntiLog.KillLog();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        }.execute();
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when there is no recycled view. Its holder is cached in the tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.region_spinner_row, parent, false);

            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.regionSpinnerRowText);
            holder.icon = convertView.findViewById(R.id.regionSpinnerRowImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VPNRegion region = getItem(position);
        // A zero id means no flag, and then the image view is not touched.
        if (region.flagResourceId != 0) {
            holder.icon.setImageResource(region.flagResourceId);
        }
        holder.name.setText(region.getName(m_context));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Case-insensitive match against the static table rather than the adapter's current items. For
     * example, "US" returns the United States entry, and an unknown code returns null.
     */
    public VPNRegion getRegion(String regionCode) {
        for (VPNRegion region : regions) {
            if (region.code.toLowerCase().equals(regionCode.toLowerCase())) {
                return region;
            }
        }
        return null;
    }
    /**
     * Searches the loaded items from position 1 and returns the first match. It returns 0 for a
     * null code, an unknown code, or before loading finishes. For example, with items [any, us,
     * de], "DE" gives 2.
     */
    public int getRegionIndex(String regionCode) {
        if (regionCode != null) {
            for (int i = 1; i < getCount(); i++) {
                VPNRegion region = getItem(i);
                if (region.code.toLowerCase().equals(regionCode.toLowerCase())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView icon;
    }
    /**
     * Called on the main thread after the server list has been applied.
     */
    public interface onLoaded {
        void onLoaded();
    }
}
