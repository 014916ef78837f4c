/*
 * Reads the cached About Us HTML from SharedPreferencesGlobal and shows it in a WebView when the
 * view is created.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.melberio.R;
import com.melberio.utils.SharedPreferencesGlobal;

/**
 * The organisation's About Us page, as cached from getOrganizationDetails.
 */
public class FragmentAboutUS extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_about_us, container, false);
        WebView wvAboutUs = view.findViewById(R.id.wvAboutUs);
        String aboutUs = SharedPreferencesGlobal.getInstance(getActivity()).getAboutUsData();
        // Passed as base64 so that loadData takes the markup as it is, rather than reading
        // characters such as '#' or '%' as URL encoding.
        wvAboutUs.loadData(Base64.encodeToString(aboutUs.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        return view;
    }
}
