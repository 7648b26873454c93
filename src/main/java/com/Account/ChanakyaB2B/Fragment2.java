/*
 * Fragment whose view is just the frag2 layout, inflated without attaching it to the container so
 * that the fragment manager adds it.
 */
package com.Account.ChanakyaB2B;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment2 extends Fragment  {

        @Override
        public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflaters.inflate(R.layout.frag2, container, false);

        }
    }
