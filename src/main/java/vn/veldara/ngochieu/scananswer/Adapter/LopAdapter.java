/*
 * Shows the list of classes and opens the student screen for the class a user taps. Each row shows
 * the class name, its creation date and a student count that lopDAO.countHS looks up by class id
 * on every bind. The view holder forwards taps, with the current adapter position, to a listener
 * set in onBindViewHolder. On long press it builds a two-entry context menu that carries the class
 * id.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.veldara.ngochieu.scananswer.ActivityHocSinh;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;
import vn.veldara.ngochieu.scananswer.DTO.LopDTO;
import vn.veldara.ngochieu.scananswer.Inter.ItemClickListener;
import vn.veldara.ngochieu.scananswer.R;

public class LopAdapter extends RecyclerView.Adapter<LopAdapter.MyViewHolder> {
    private Context context;
    List<LopDTO> lopDTOList;
    LopDAO lopDAO;
    public LopAdapter(Context context, List<LopDTO> lopDTOList) {
        this.context = context;
        this.lopDTOList = lopDTOList;
        this.lopDAO=new LopDAO(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lop,parent,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tenlop.setText(lopDTOList.get(position).getTenlop());
        holder.ngaytao.setText(lopDTOList.get(position).getNgaytao());
        // countHS runs each time the row is bound, including when rows scroll back into view.
        // Appending "" turns its result into a string, so setText receives text.
        holder.soluong.setText(lopDAO.countHS(lopDTOList.get(position).getIdlop())+"");
            holder.setListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    // The extras "idlop" (class id) and "lop" (class name) are read from the
                    // adapter position at tap time, which shadows the bind-time position.
                    Intent intent=new Intent(context, ActivityHocSinh.class);
                    intent.putExtra("idlop", lopDTOList.get(position).getIdlop());
                    intent.putExtra("lop", lopDTOList.get(position).getTenlop());
                    context.startActivity(intent);
                }
            });
    }

    @Override
    public int getItemCount() {
        return lopDTOList.size();
    }

    /**
     * Acts as both the click listener and the context-menu listener for its own item view; both
     * are registered in the constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        TextView tenlop;
        TextView ngaytao;
        TextView soluong;
        private ItemClickListener listener;
        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tenlop=itemView.findViewById(R.id.item_lop);
            ngaytao=itemView.findViewById(R.id.item_datecreate);
            soluong=itemView.findViewById(R.id.item_sohocsinh);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // menu.add takes group, item id, order and title. Item id 0 is the edit entry and 1
            // the delete entry. The class id goes in the order slot, so a menu handler can read it
            // back from MenuItem.getOrder().
            menu.add(0,0,lopDTOList.get(getAdapterPosition()).getIdlop(),"Chỉnh sửa");
            menu.add(0,1,lopDTOList.get(getAdapterPosition()).getIdlop(),"Xóa");
        }
    }
}
