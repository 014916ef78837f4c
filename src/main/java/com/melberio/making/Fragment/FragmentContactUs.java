/*
 * Fills the organisation's name, address, email and contact number from the "melbeRio"
 * preferences, then loads the cached Contact Us HTML into a WebView. Any detail that was never
 * stored shows as an empty string.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melberio.R;
import com.melberio.utils.SharedPreferencesGlobal;

/**
 * The organisation's contact details and Contact Us page, as cached from getOrganizationDetails.
 */
public class FragmentContactUs extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_contact_us, container, false);
        SharedPreferences sp = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.tvOrganizationName)).setText(sp.getString("organizationName", ""));
        ((TextView) view.findViewById(R.id.tvOrganizationAddress)).setText(sp.getString("organizationAddress", ""));
        ((TextView) view.findViewById(R.id.tvOrganizationEmail)).setText(sp.getString("organizationEmail", ""));
        ((TextView) view.findViewById(R.id.tvOrganizationContact)).setText(sp.getString("organizationContact", ""));
        WebView wvContactUs = view.findViewById(R.id.wvContactUs);
        // Read through SharedPreferencesGlobal, unlike the four text fields above.
        String contactUs = SharedPreferencesGlobal.getInstance(getActivity()).getContactUsData();
        // Passed as base64, so loadData takes the markup as it is, without reading '#' or '%' as
        // URL encoding.
        wvContactUs.loadData(Base64.encodeToString(contactUs.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        return view;
    }
}
