/*
 * Fills a ListView with one CauHoiDTO row per question, taking the rows from one of three sources
 * chosen by the "made" and "flag" arguments. With flag 2 the rows come from the scanned answers in
 * MyScore.findAnswer. With any other flag they are the rows stored for the current test, read
 * through CauHoiDAO. When "made" is absent they are blank rows, one per question of the current
 * template. onCreate builds the DAO that onCreateView later uses, so the fragment lifecycle order
 * matters. The list is handed to DapAnAdapter for display.
 */
package vn.veldara.ngochieu.scananswer.fragement;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.Adapter.DapAnAdapter;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.Model.MyScore;
import vn.veldara.ngochieu.scananswer.R;

/**
 * Fragment that lists the answers of a test.
 */
public class DapAnFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * This is created in onCreate and read in onCreateView only when a code is given and flag is
     * not 2.
     */
    CauHoiDAO cauHoiDAO;
    DapAnAdapter adapter;
    ListView listView;



    private OnFragmentInteractionListener mListener;

    public DapAnFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DapAnFragment.
     */
    public static DapAnFragment newInstance(String param1, String param2) {
        DapAnFragment fragment = new DapAnFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This guards against a fragment created without arguments, although onCreateView later
        // assumes arguments exist.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        cauHoiDAO = new CauHoiDAO(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() must be non-null here. A missing "flag" reads as 0, and a present "made"
        // must parse as an integer or parseInt throws.
        String made = getArguments().getString("made");
        List<CauHoiDTO> list = new ArrayList<>();
        int  flag = getArguments().getInt("flag");

        if (made!=null){
            // Flag 2 builds rows from scan results in memory instead of reading the database.
            if(flag==2){
                // answers detected by the scan start at index 20
                for(int i=20;i<MyScore.findAnswer.length;i++){
                    // i-19 numbers the questions from 1, so index 20 becomes question 1. The
                    // stored value is shifted by one, so a findAnswer entry of 0 becomes answer 1.
                    list.add(new CauHoiDTO(Common.current_idkt,i-19, MyScore.findAnswer[i]+1,Integer.parseInt(made)));
                }
            }else {
                // Any other flag value loads the rows already stored for the current test and this
                // code.
                list = cauHoiDAO.getCauHoi(Common.current_idkt, Integer.parseInt(made));
            }
        }else{
            // Without a code, one empty row is made per question, numbered 1 to
            // Common.current_mauphieu. A count of zero or less leaves the list empty.
            for (int i=0;i<Common.current_mauphieu;i++){
                list.add(new CauHoiDTO(Common.current_idkt,i+1));
            }
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dap_an, container, false);
        listView = v.findViewById(R.id.lv_dapan);
        // The adapter receives whichever list was built, so every branch feeds the same row
        // layout.
        adapter = new DapAnAdapter(getContext(),R.layout.custom_item_dapan,list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Forwards the uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
