/*
 * Lists students by name inside a dialog and hands the tapped student to subscribers on the
 * default EventBus. Each row's view holder catches the tap on its whole item view and forwards it,
 * with the row's current adapter position, to a listener set at bind time. That listener posts a
 * sticky HSItemEvent and closes the dialog that was passed in.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.veldara.ngochieu.scananswer.DAO.HocSinhDTO;
import vn.veldara.ngochieu.scananswer.Inter.ItemClickListener;
import vn.veldara.ngochieu.scananswer.Model.EvenBus.HSItemEvent;
import vn.veldara.ngochieu.scananswer.R;

/*
 * lớp adapter hiển thị danh sách các học sinh có thể chọn
 * */
public class HSAdapter extends RecyclerView.Adapter<HSAdapter.MyViewHolder> {
    Context context;
    List<HocSinhDTO> list;
    Dialog dialog;

    public HSAdapter(Context context, List<HocSinhDTO> list, Dialog dialog) {
        this.context = context;
        this.list = list;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hs, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txths.setText(list.get(position).getTenhs());
        holder.setListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // postSticky keeps the event on the bus, so a subscriber that registers after the
                // dialog closes still receives it. The inner position parameter shadows the
                // bind-time one and comes from getAdapterPosition at tap time.
                EventBus.getDefault().postSticky(new HSItemEvent(true, list.get(position)));
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Registers itself as its item view's click listener in the constructor; the ItemClickListener
     * it forwards to is set only in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txths;
        private ItemClickListener listener;
        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txths = itemView.findViewById(R.id.item_hs);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v, getAdapterPosition(), false);
        }
    }
}
