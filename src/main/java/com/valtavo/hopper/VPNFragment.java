/*
 * Base for the protocol screens, each restyling itself for three connection states.
 */
package com.valtavo.hopper;

import androidx.fragment.app.Fragment;

public abstract class VPNFragment extends Fragment {
    public abstract void setConnected();
    public abstract void setConnecting();
    public abstract void setDisconnected();
}
