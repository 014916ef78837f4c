/*
 * Lays the crop schedules out in a two-column grid once get_crop_schedule answers, or shows the
 * empty text. A tap on a cell calls openAttachment with its position, which adds the full-screen
 * image viewer on top of this screen.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.melberio.R;
import com.melberio.making.Adapter.CropsAdapter;
import com.melberio.model.CropSchedule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Crops screen: the crop schedules of get_crop_schedule (CropsAdapter). A tap opens the
 * schedule's attachment, IMAGE_URL + "crop_schedule/" + its name, full screen.
 */
public class FragmentCrops extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    ArrayList<CropSchedule> cropList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_catalogue_list, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText(R.string.menu_crops);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        Catalogue.post(this, "get_crop_schedule", new HashMap<>(), reply -> {
            // The field is replaced with the new list before the adapter is built, so positions
            // reported by the adapter index this same list.
            cropList = Catalogue.rows(reply, new TypeToken<ArrayList<CropSchedule>>() {
            });
            // The method reference is CropsAdapter's tap callback and receives the tapped cell's
            // position.
            recyclerView.setAdapter(new CropsAdapter(getActivity(), cropList, this::openAttachment));
            Catalogue.showEmpty(rootview, cropList.isEmpty());
        });
        return rootview;
    }

    /**
     * Builds the viewer's imagePath from the folder prefix and the schedule's attachment name,
     * e.g. "crop_schedule/" + "plan.jpg".
     */
    private void openAttachment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", "crop_schedule/" + cropList.get(position).getFldAttachment());
        FragmentFullScreenViewImage fragment = new FragmentFullScreenViewImage();
        fragment.setArguments(bundle);
        // Uses add with a back-stack entry, so Back removes the viewer and this list is still
        // there underneath.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, fragment).addToBackStack(null).commit();
    }
}
