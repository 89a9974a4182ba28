// Stand-in for the FancyGifDialog library, which no registry serves: a plain AlertDialog with the
// title, the message, the "gif" drawable shown as a still image and two coloured buttons.
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * Builder setters only store values in fields, and build() alone reads them: it creates and shows
 * the AlertDialog at once, then colours the two buttons. The colouring comes after show() because
 * an AlertDialog creates its buttons only when it is shown.
 */
public class FancyGifDialog {

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText, pBtnColor, nBtnColor;
        private int gifResource;
        private boolean cancel;
        private FancyGifDialogListener pListener, nListener;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setPositiveBtnText(String text) { this.positiveBtnText = text; return this; }
        public Builder setNegativeBtnText(String text) { this.negativeBtnText = text; return this; }
        public Builder setPositiveBtnBackground(String color) { this.pBtnColor = color; return this; }
        public Builder setNegativeBtnBackground(String color) { this.nBtnColor = color; return this; }
        public Builder setGifResource(int gifResource) { this.gifResource = gifResource; return this; }
        public Builder isCancellable(boolean cancel) { this.cancel = cancel; return this; }
        public Builder OnPositiveClicked(FancyGifDialogListener l) { this.pListener = l; return this; }
        public Builder OnNegativeClicked(FancyGifDialogListener l) { this.nListener = l; return this; }

        public void build() {
            ImageView gif = new ImageView(activity);
            gif.setImageResource(gifResource);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(gif)
                    .setCancelable(cancel)
                    .setPositiveButton(positiveBtnText, (d, w) -> pListener.OnClick())
                    .setNegativeButton(negativeBtnText, (d, w) -> nListener.OnClick())
                    .show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor(pBtnColor));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor(nBtnColor));
        }
    }
}
