/*
 * Base fragment whose onCreate only forwards to Fragment.onCreate, adding no behavior.
 */
package com.zalnenor.clarin.oletv;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
