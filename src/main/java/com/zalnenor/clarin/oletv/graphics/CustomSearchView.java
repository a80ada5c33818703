/*
 * Search widget that can hold a screen manager, set through setScreenManager, so that a Back
 * release also switches the app's search state.
 */
package com.zalnenor.clarin.oletv.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.zalnenor.clarin.oletv.ScreenManager;

/**
 * Search field that collapses itself when Back is released, catching the key before the input
 * method does.
 */
public class CustomSearchView extends SearchView {

    private ScreenManager sm;

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScreenManager(ScreenManager sm) {
        this.sm = sm;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Acting only on ACTION_UP makes one Back press collapse once rather than on both down and
        // up. The event is still passed to the superclass afterwards, and the screen manager is
        // optional, so a view without one only collapses.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onActionViewCollapsed();
            if(sm!=null) sm.toggleSearch();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
