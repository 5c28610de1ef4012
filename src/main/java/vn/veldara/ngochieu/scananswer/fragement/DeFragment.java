/*
 * Shows ten identical rows in a RecyclerView, each a DE built from the first three digits of the
 * "made" argument, or from -1 placeholders when no code was passed. onCreateView reads the
 * arguments, splits the code into single digits, fills the list and hands it to DeAdapter with a
 * vertical LinearLayoutManager. onDetach clears the listener reference so the fragment does not
 * keep it after leaving its host.
 */
package vn.veldara.ngochieu.scananswer.fragement;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.Adapter.DeAdapter;
import vn.veldara.ngochieu.scananswer.DTO.DE;
import vn.veldara.ngochieu.scananswer.R;

/**
 * Fragment that shows the test code digits.
 */
public class DeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The RecyclerView and adapter are assigned in onCreateView and replaced each time the view is
     * rebuilt.
     */
    RecyclerView recyclerView;
    DeAdapter adapter;
    private OnFragmentInteractionListener mListener;

    public DeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DeFragment.
     */
    public static DeFragment newInstance(String param1, String param2) {
        DeFragment fragment = new DeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This null check protects only onCreate, because onCreateView reads the arguments without
        // checking them.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() must be non-null. A missing "made" key gives null and takes the
        // placeholder branch.
        String made = getArguments().getString("made");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_de, container, false);
        recyclerView = v.findViewById(R.id.recycle_de);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        List<DE> list = new ArrayList<>();
        if(made!=null){
            // The code needs at least three characters, and each of the first three must be a
            // digit. For example, "123" yields DE(1,2,3) and later characters are ignored. A
            // shorter string throws StringIndexOutOfBoundsException and a non-digit throws
            // NumberFormatException.
            String made_1 = made.substring(0,1);
            String made_2 = made.substring(1,2);
            String made_3 = made.substring(2,3);
            // The same three digits are added ten times, so every row shows the same code.
            for(int i=0;i<10;i++){
                list.add(new DE(Integer.parseInt(made_1),Integer.parseInt(made_2),Integer.parseInt(made_3)));
            }
        }else{
            for(int i=0;i<10;i++){
                // -1 stands in for each digit when no code exists, keeping the row count at ten
                // either way.
                list.add(new DE(-1,-1,-1));
            }
        }
        // The adapter is created after the list is complete, so notifyDataSetChanged here only
        // confirms the data already supplied.
        adapter = new DeAdapter(getContext(),list);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Passes the uri to the listener only if one is currently attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to its former host's
        // listener.
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
