/*
 * Shows a read-only list of students, each row with the name and the value of getSbd, with no
 * click handling.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.veldara.ngochieu.scananswer.DAO.HocSinhDTO;
import vn.veldara.ngochieu.scananswer.R;

public class HocSinhAdapter extends RecyclerView.Adapter<HocSinhAdapter.MyViewHolder> {
    Context context;
    /**
     * The list is kept by reference, so rows reflect changes to it only after the owner notifies
     * the adapter.
     */
    List<HocSinhDTO> list;

    public HocSinhAdapter(Context context, List<HocSinhDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hocsinh,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txths.setText(list.get(position).getTenhs());
        holder.txtsbd.setText(list.get(position).getSbd());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Looks up the two text views once per inflated row, so rebinding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txths;
        TextView txtsbd;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txths = itemView.findViewById(R.id.item_tenhocsinh);
            txtsbd = itemView.findViewById(R.id.item_sbd);
        }
    }
}
