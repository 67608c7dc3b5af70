/*
 * A bottom sheet dialog fragment that forwards both its cancel and its dismiss callbacks to one
 * optional listener, after the base class has handled each one. It can also be shown through a
 * transaction that tolerates state loss.
 */
package com.valtavo.hopper;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that tells its listener when it is cancelled or dismissed.
 */
public class CancelListenerBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * May stay null; each callback checks for null before calling it.
     */
    private onListDismissed cancelListener;

    public interface onListDismissed {
        void onDismissed();
    }

    public void setCancelListener(onListDismissed cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) cancelListener.onDismissed();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both paths notify, so a listener may be called twice when a cancel is followed by a
        // dismiss.
        if (cancelListener != null) cancelListener.onDismissed();
    }

    /** Shows the sheet even after the activity saved its state. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Adds the fragment with no container, as a dialog, and commits even after the state is
        // saved, so the sheet may be missing if the activity is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
