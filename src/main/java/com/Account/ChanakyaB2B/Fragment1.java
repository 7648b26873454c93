/*
 * Fragment that inflates frag1 and shows the banner "This is *<type>* Version" built from
 * Global.registrationType. The banner stays visible only for trial and expired registrations and
 * is hidden for every other type.
 */
package com.Account.ChanakyaB2B;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Fragment1 extends Fragment  {
    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout rv = (RelativeLayout)inflaters.inflate(R.layout.frag1, container, false);

        TextView mlink = (TextView)rv.findViewById(R.id.txtRegistraion);
        // registrationType must be set before this view is created, because toString on a null
        // value throws.
        mlink.setText("This is *" +  Global.registrationType.toString() + "* Version");
        if (Global.registrationType != Global.typeRegistration.trial && Global.registrationType != Global.typeRegistration.expired) {
            mlink.setVisibility(View.GONE);
        }


        return rv;

    }
}
