/*
 * Lists answer-key codes as plain strings and opens ActivityDetailDapAn for the tapped one. Each
 * view holder listens for taps on its item view and passes the current adapter position to a
 * listener set at bind time. That listener starts the activity with the code under "made" and a
 * "flag" of 1.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.veldara.ngochieu.scananswer.ActivityDetailDapAn;
import vn.veldara.ngochieu.scananswer.Inter.ItemClickListener;
import vn.veldara.ngochieu.scananswer.R;

public class QLDapAnAdapter extends RecyclerView.Adapter<QLDapAnAdapter.MyViewHolder> {
    private Context context;
    /**
     * Each string serves both as the row's label and as the value sent as "made".
     */
    List<String> list;
    public QLDapAnAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public QLDapAnAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dapan,parent,false);
        return new QLDapAnAdapter.MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull QLDapAnAdapter.MyViewHolder holder, final int position) {
        holder.txtdapan.setText(list.get(position));
        holder.setListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                Intent intent=new Intent(context, ActivityDetailDapAn.class);
                // The code string itself is the extra. Flag 1 is the same for every row, so the
                // receiving activity gets the same flag whichever code was tapped.
                intent.putExtra("made",list.get(position));
                intent.putExtra("flag",1);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Registers itself once as its item view's click listener; the ItemClickListener it forwards
     * to is replaced on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtdapan;
        private ItemClickListener listener;
        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdapan=itemView.findViewById(R.id.item_txtmade);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v, getAdapterPosition(), false);
        }
    }
}
