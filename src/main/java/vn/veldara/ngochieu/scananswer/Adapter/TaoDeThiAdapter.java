/*
 * Shows each DeThiDTO of a list as a RecyclerView row with its name, form, creation date, class
 * and score. A tap copies the row's fields into Common's static current_* fields and diembaithi,
 * then starts ActivityKiemTra with the form number as the "socau" extra. A long press asks for
 * confirmation. On yes, it removes the row from the list object the caller passed in, which is
 * stored rather than copied, so the caller sees the removal too. It then deletes the exam's
 * records through DeThiDAO and CauHoiDAO by its id_kt.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.veldara.ngochieu.scananswer.ActivityKiemTra;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DTO.DeThiDTO;
import vn.veldara.ngochieu.scananswer.R;

public class TaoDeThiAdapter extends RecyclerView.Adapter<TaoDeThiAdapter.MyViewHolder> {
    private Context context;
    private List<DeThiDTO> deThiDTOList;
    private DeThiDAO deThiDAO;
    /**
     * Built in the constructor from the same context; used only to delete the questions of a
     * removed exam.
     */
    CauHoiDAO cauHoiDAO;
    public TaoDeThiAdapter(Context context, List<DeThiDTO> deThiDTOList,DeThiDAO deThiDAO) {
        this.context = context;
        this.deThiDTOList = deThiDTOList;
        this.deThiDAO=deThiDAO;
        cauHoiDAO=new CauHoiDAO(context);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taodethi, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final DeThiDTO deThiDTO = deThiDTOList.get(position);

        // Appending "" turns whatever the getters return into a String; an int passed directly to
        // setText would instead be looked up as a string resource id.
        holder.tenkithi.setText(deThiDTO.getTen_kt() + "");
        holder.mauphieu.setText(context.getResources().getString(R.string.mauphieu1) + " " + deThiDTO.getMauphieu());
        holder.ngaytao.setText(deThiDTO.getNgaytao());
        holder.lop.setText(deThiDTO.getLop() + "");
        holder.diem.setText(deThiDTO.getDiem() + "");


        holder.parentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityKiemTra.class);
                // The statics are set before startActivity, so they already describe this exam
                // when the new activity starts, and they stay set until another tap overwrites
                // them.
                Common.current_idkt = deThiDTO.getId_kt();
                Common.current_tenkt = deThiDTO.getTen_kt();
                Common.current_lop = deThiDTO.getLop();
                Common.current_mauphieu = deThiDTO.getMauphieu();
                Common.current_idlop = deThiDTO.getIdlop();
                Common.diembaithi = deThiDTO.getDiem();

                // The form number travels twice, as Common.current_mauphieu and as the "socau"
                // extra.
                intent.putExtra("socau", deThiDTO.getMauphieu());
                context.startActivity(intent);
            }
        });

        holder.parentlayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Xác nhận");
                builder.setMessage("Bạn có muốn xóa kì thi " + deThiDTOList.get(position).getTen_kt() + " không?");
                builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is read before remove, because removing shifts the later rows
                        // down and position would then point at the next exam.
                        Toast.makeText(context, "Xóa thành công " + deThiDTOList.get(position).getTen_kt(), Toast.LENGTH_LONG).show();
                        deThiDTOList.remove(position);
                        // notifyDataSetChanged rebinds every visible row, so each row's listeners
                        // capture its new position.
                        notifyDataSetChanged();
                        // The database deletes use the captured deThiDTO, not the list, so they
                        // still target the removed exam; all three are keyed by its id_kt.
                        deThiDAO.xoaDeThi(deThiDTO.getId_kt());
                        deThiDAO.xoaMade(deThiDTO.getId_kt());
                        cauHoiDAO.delete(deThiDTO.getId_kt());

                    }
                });
                builder.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        return deThiDTOList.size();
    }

    /**
     * Looks up the row views once per inflated item_taodethi; parentlayout carries both the tap
     * and the long-press listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tenkithi, mauphieu, ngaytao, lop,diem;
        LinearLayout parentlayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tenkithi = itemView.findViewById(R.id.txt_tenkithi);
            mauphieu = itemView.findViewById(R.id.txt_mauphieu);
            ngaytao = itemView.findViewById(R.id.txt_date);
            lop = itemView.findViewById(R.id.txt_lop);
            diem=itemView.findViewById(R.id.txt_diem);
            parentlayout = itemView.findViewById(R.id.ln_itemview);
        }
    }
}
