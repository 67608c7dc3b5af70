/*
 * Builds and shows an AlertDialog whose custom layout has a header, a clickable body and a
 * placeholder that hosts a native ad. Callers fill a Builder, and build() runs the private
 * constructor, which calls buildDialog. buildDialog inflates the layout, wires the close and body
 * taps, applies the header and body settings, starts loading the ad and creates the dialog. The
 * dialog registers itself as the ad's listener and passes each ad event on to the listener the ad
 * builder had set, so outside listeners still hear them. showDialog displays the dialog, and
 * destroy releases the ad.
 */
package com.calrevel.nativead.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.prisabex.ResourceUtils;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.MatrixNativeAdViewListener;

public class MatrixNativeAdDialog implements MatrixNativeAdListener {

    public Context context;

    public Builder builder;
    public Dialog dialog;
    private View dialogView;
    private MatrixNativeAdView adView;
    private MatrixNativeAd nativeAd;
    private MatrixNativeAdListener listener;

    /**
     * Any exception while building is logged and swallowed, so build() still returns an object
     * whose dialog may be null; showDialog calls buildDialog again in that case.
     */
    private MatrixNativeAdDialog(Builder builder) {
        try {
            this.builder = builder;
            this.context = this.builder.context;

            this.buildDialog();
        } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
        }
    }

    private void buildDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Inflated with no parent, so layout parameters declared on the layout's root are not
        // applied at inflation.
        dialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "layout_dialog_template"), null, false);
        adView = dialogView.findViewById(ResourceUtils.getId(context, "ad_placeholder"));

        AppCompatImageView iv_icon_close_id = dialogView
                .findViewById(ResourceUtils.getId(context, "iv_icon_close"));
        // On a close tap the caller's close callback runs first, then the dialog is dismissed if
        // it is showing; if the callback throws, the exception is logged and the dismiss is
        // skipped.
        iv_icon_close_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MatrixNativeAdDialog.this.builder != null) {
                        if (MatrixNativeAdDialog.this.builder.actionCloseListener != null)
                            MatrixNativeAdDialog.this.builder.actionCloseListener.onActionClose();
                    }

                    if (MatrixNativeAdDialog.this.dialog != null) {
                        if (MatrixNativeAdDialog.this.dialog.isShowing())
                            MatrixNativeAdDialog.this.dialog.dismiss();
                    }

                } catch (Exception e) {
                    CalreVelLogger.getInstance(context).log(e);
                }
            }
        });

        View body = dialogView.findViewById(ResourceUtils.getId(context, "view_body"));
        // The body tap follows the same order as the close icon but calls the enter callback
        // instead; both taps end by dismissing the dialog.
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MatrixNativeAdDialog.this.builder != null) {
                        if (MatrixNativeAdDialog.this.builder.actionEnterListener != null)
                            MatrixNativeAdDialog.this.builder.actionEnterListener.onActionEnter();
                    }

                    if (MatrixNativeAdDialog.this.dialog != null) {
                        if (MatrixNativeAdDialog.this.dialog.isShowing())
                            MatrixNativeAdDialog.this.dialog.dismiss();
                    }

                } catch (Exception e) {
                    CalreVelLogger.getInstance(context).log(e);
                }
            }
        });

        AppCompatImageView iv_header_icon = dialogView.findViewById(ResourceUtils.getId(context, "iv_header_icon"));
        View view_header = dialogView.findViewById(ResourceUtils.getId(context, "view_header"));
        AppCompatImageView iv_body_icon = dialogView.findViewById(ResourceUtils.getId(context, "iv_body_icon"));
        TextView tv_header_title = dialogView.findViewById(ResourceUtils.getId(context, "tv_header_title"));
        TextView tv_body_content = dialogView.findViewById(ResourceUtils.getId(context, "tv_body_content"));

        // Builder ints that were never set stay 0; for the two colors that means fully
        // transparent, so an unset header title color hides the title text.
        iv_header_icon.setImageResource(builder.headerIcon);
        view_header.setBackgroundColor(builder.headerBackgroundColor);
        iv_body_icon.setImageResource(builder.bodyIcon);
        tv_header_title.setTextColor(builder.headerTitleColor);

        if (builder.headerTitle != null)
            tv_header_title.setText(builder.headerTitle);

        // A String body wins over a Spanned one, whichever setter was called last; the Spanned
        // text is used only when no String was given.
        if (builder.bodyContent != null)
            tv_body_content.setText(builder.bodyContent);
        else if (builder.spannedBodyContent != null)
            tv_body_content.setText(builder.spannedBodyContent);

        if (builder.adBuilder != null) {
            // The ad is bound to the placeholder view found above, together with the caller's view
            // listener.
            nativeAd = builder.adBuilder.setAdView(adView, builder.adViewListener).build();
            // The ad's existing listener must be read before setListener(this) replaces it; in the
            // reverse order the dialog would forward every event to itself.
            listener = (MatrixNativeAdListener) nativeAd.getListener();
            nativeAd.setListener(this);
            // Loading starts only after the dialog is the listener, so every load callback passes
            // through the forwarding methods below; it begins while the dialog is being built,
            // before showDialog is called.
            nativeAd.load();
        }

        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
    }

    public void destroy() {
        // Only the native ad is released; the dialog is neither dismissed nor cleared here.
        if (this.nativeAd != null) this.nativeAd.destroy();
    }

    @Override
    public void onAdClicked(GenericNativeAd genericNativeAd) {
        // Each callback forwards to the listener captured from the ad builder and is dropped when
        // there was none.
        if (listener != null)
            listener.onAdClicked(genericNativeAd);
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd genericNativeAd, Channel channel, String errorMessage, int errorCode) {
        if (listener != null)
            listener.onAdFailedToLoad(genericNativeAd, channel, errorMessage, errorCode);
    }

    @Override
    public void onAdImpression(GenericNativeAd genericNativeAd) {
        if (listener != null)
            listener.onAdImpression(genericNativeAd);
    }

    @Override
    public void onAdLoaded(GenericNativeAd genericNativeAd) {
        if (listener != null)
            listener.onAdLoaded(genericNativeAd);
    }

    public void showDialog() {
        // A dialog left null by a failed build is rebuilt here, and the rebuild builds and loads a
        // native ad again if ad options were set.
        if (this.dialog == null) buildDialog();
        this.dialog.show();
    }

    /**
     * Holds every setting as a public field that buildDialog reads directly; each setter returns
     * the builder for chaining, fields not set stay null or 0, and nothing is checked until
     * build() runs.
     */
    public static class Builder {
        public Context context;
        public Spanned spannedBodyContent;
        public String bodyContent;

        public int bodyIcon;
        public int headerBackgroundColor;
        public int headerIcon;
        public int headerTitleColor;
        public String headerTitle;

        public MatrixNativeAdViewListener adViewListener;

        public OnActionCloseListener actionCloseListener;
        public OnActionEnterListener actionEnterListener;

        public MatrixNativeAd.Builder adBuilder;

        public Builder(Context context) {
            this.context = context;
        }

        public MatrixNativeAdDialog build() {
            return new MatrixNativeAdDialog(this);
        }


        public Builder setActionCloseListener(OnActionCloseListener actionCloseListener) {
            this.actionCloseListener = actionCloseListener;
            return this;
        }

        public Builder setActionEnterListener(OnActionEnterListener actionEnterListener) {
            this.actionEnterListener = actionEnterListener;
            return this;
        }

        public Builder setAdViewListener(MatrixNativeAdViewListener adViewListener) {
            this.adViewListener = adViewListener;
            return this;
        }

        public Builder setBodyContent(Spanned bodyContent) {
            this.spannedBodyContent = bodyContent;
            return this;
        }

        public Builder setBodyContent(String bodyContent) {
            this.bodyContent = bodyContent;
            return this;
        }

        public Builder setBodyIcon(int bodyIcon) {
            this.bodyIcon = bodyIcon;
            return this;
        }

        public Builder setHeaderBackgroundColor(int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        public Builder setHeaderIcon(int headerIcon) {
            this.headerIcon = headerIcon;
            return this;
        }

        public Builder setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
            return this;
        }

        public Builder setHeaderTitleColor(int headerTitleColor) {
            this.headerTitleColor = headerTitleColor;
            return this;
        }

        public Builder setMatrixAdOptions(MatrixNativeAd.Builder adBuilder) {
            this.adBuilder = adBuilder;
            return this;
        }

    }

    public interface OnActionCloseListener {
        void onActionClose();
    }

    public interface OnActionEnterListener {
        void onActionEnter();
    }
}
