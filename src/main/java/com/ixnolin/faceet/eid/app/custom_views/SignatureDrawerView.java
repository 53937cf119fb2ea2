/*
 * Wraps a DrawerView and a clear button from an inflated layout. The button calls the DrawerView's
 * clear method, and setListener forwards a DrawerListener to the DrawerView.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

final public class SignatureDrawerView extends ConstraintLayout {

    public final DrawerView drawerView;

    public SignatureDrawerView(Context context) {
        this(context, null);
    }

    public SignatureDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SignatureDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.signature_drawer_view, this, true);
        // Views are taken by index, so the layout's second child must be the DrawerView and its
        // third the button.
        drawerView = (DrawerView) getChildAt(1);
        AppCompatButton clearButton = (AppCompatButton) getChildAt(2);
        // The clear button is kept only in this lambda's closure; no field refers to it.
        clearButton.setOnClickListener(v -> drawerView.clear());
    }

    public void setListener(DrawerListener listener) {
        drawerView.setListener(listener);
    }

}
