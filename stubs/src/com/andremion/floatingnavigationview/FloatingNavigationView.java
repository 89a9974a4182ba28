// Stand-in for the FloatingNavigationView library, which no registry serves: a floating action
// button whose open() pops up the menu given by the layout's app:menu and reports the picked item.
package com.andremion.floatingnavigationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.PopupMenu;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class FloatingNavigationView extends FloatingActionButton {

    private final int menuRes;
    private NavigationView.OnNavigationItemSelectedListener listener;
    private PopupMenu popup;

    public FloatingNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.menu});
        menuRes = a.getResourceId(0, 0);
        a.recycle();
    }

    public void setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The menu opens as a PopupMenu on the button, unlike the library, which opens an anchored
     * NavigationView.
     */
    public void open() {
        popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        popup.setOnMenuItemClickListener(item -> listener.onNavigationItemSelected(item));
        popup.setOnDismissListener(menu -> popup = null);
        popup.show();
    }

    public void close() {
        if (popup != null) popup.dismiss();
    }

    public boolean isOpened() {
        return popup != null;
    }
}
