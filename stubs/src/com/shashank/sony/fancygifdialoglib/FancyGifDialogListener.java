// Stand-in for the FancyGifDialog library, which no registry serves: the listener of a dialog button.
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
