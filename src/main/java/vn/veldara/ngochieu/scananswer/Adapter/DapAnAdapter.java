/*
 * Shows one list row per question with four answer boxes and saves the user's choice straight back
 * to storage. Each row reads the question's stored answer (1 to 4 for boxes a to d) to tick a box.
 * It then attaches listeners that save a new choice through CauHoiDAO and copy it into the shared
 * list Common.cauHoi_temp. The constructor points Common.cauHoi_temp at the same list the adapter
 * shows, so any code reading it sees the edits made here.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.R;

public class DapAnAdapter extends BaseAdapter {
    Context context;
    int layout;
    List<CauHoiDTO> cauHoiDTOList;
    CauHoiDAO cauHoiDAO;
    public DapAnAdapter(Context context, int layout, List<CauHoiDTO> cauHoiDTOList) {
        this.context = context;
        this.layout = layout;
        this.cauHoiDTOList = cauHoiDTOList;
        this.cauHoiDAO = new CauHoiDAO(context);
        // This assigns the reference, not a copy, so Common.cauHoi_temp.get(position) and
        // cauHoiDTOList.get(position) are the same object until something reassigns
        // Common.cauHoi_temp.
        Common.cauHoi_temp = cauHoiDTOList;
    }

    @Override
    public int getCount() {
        return cauHoiDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every position is its own view type, with 120 types declared below. ListView therefore only
     * hands back a convertView built for this same position, so a recycled row never carries
     * another question's ticked box.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 120;
    }
    /**
     * Holds the row's views, found once at inflate time and stored in the view's tag, so rebinding
     * skips findViewById.
     */
    public class viewHolder{
        TextView tv_cau;
        CheckBox chka;
        CheckBox chkb;
        CheckBox chkc;
        CheckBox chkd;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CauHoiDTO cauHoiDTO = cauHoiDTOList.get(position);
        final viewHolder holder;
        if (convertView==null){
            holder=new viewHolder();
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(layout,parent,false);
            holder.tv_cau = convertView.findViewById(R.id.tv_item_cau);
            holder.chka = convertView.findViewById(R.id.chka);
            holder.chkb = convertView.findViewById(R.id.chkb);
            holder.chkc = convertView.findViewById(R.id.chkc);
            holder.chkd = convertView.findViewById(R.id.chkd);
            convertView.setTag(holder);
        }else {
            holder= (viewHolder) convertView.getTag();
        }
        // An answer of 5 (no answer), or any other value outside 1 to 4, ticks no box. On a
        // freshly inflated row no listener is attached yet, so ticking here saves nothing.
        if (cauHoiDTO.getDapan()== 1){
            holder.chka.setChecked(true);
        }else if (cauHoiDTO.getDapan()==2){
            holder.chkb.setChecked(true);
        }else if (cauHoiDTO.getDapan()==3){
            holder.chkc.setChecked(true);
        }else if (cauHoiDTO.getDapan()==4){
            holder.chkd.setChecked(true);
        }
        holder.tv_cau.setText(context.getResources().getString(R.string.Cau)+": "+cauHoiDTO.getCauhoi());

        // All four listeners follow one pattern and differ only in the value saved: 1 for a, 2 for
        // b, 3 for c, 4 for d. Trace for a: if it is ticked while b, c and d are off, 1 is saved
        // through the DAO and into the shared list. If it is ticked while c is on, a is unticked
        // again without saving, and the stored 3 stays. Unticking the one ticked box saves 5.
        holder.chka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only one box per question may be checked. If another box is already on, this box
                // is switched back off; CompoundButton calls no listener from within its own call,
                // so that switch does not reach the unchecked branch below.
                if (isChecked){
                    if (!(holder.chkb.isChecked()||holder.chkc.isChecked()||holder.chkd.isChecked())) {
                        Log.d("hieudapan",cauHoiDTO.getId_cauhoi()+"");
                        cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),1);
                        Common.cauHoi_temp.get(position).setDapan(1);
                    }else {
                        holder.chka.setChecked(false);
                    }
                }else {
                    // Unchecking writes 5, the "no answer" value.
                    cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),5);
                    Common.cauHoi_temp.get(position).setDapan(5);
                    cauHoiDTO.setDapan(5);
                }
            }
        });
        // Box b mirrors box a with answer 2; the listeners for c and d save 3 and 4 by the same
        // rule.
        holder.chkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!(holder.chka.isChecked()||holder.chkc.isChecked()||holder.chkd.isChecked())) {
                        cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),2);
                        Common.cauHoi_temp.get(position).setDapan(2);
                    }else {
                        holder.chkb.setChecked(false);
                    }
                }else {
                    cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),5);
                    Common.cauHoi_temp.get(position).setDapan(5);
                    cauHoiDTO.setDapan(5);
                }
            }
        });
        holder.chkc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!(holder.chkb.isChecked()||holder.chka.isChecked()||holder.chkd.isChecked())) {
                        cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),3);
                        Common.cauHoi_temp.get(position).setDapan(3);
                    }else {
                        holder.chkc.setChecked(false);
                    }
                }else {
                    cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),5);
                    cauHoiDTO.setDapan(5);
                    Common.cauHoi_temp.get(position).setDapan(5);
                }
            }
        });
        holder.chkd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!(holder.chkb.isChecked()||holder.chkc.isChecked()||holder.chka.isChecked())) {
                        cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),4);
                        Common.cauHoi_temp.get(position).setDapan(4);
                    }else {
                        holder.chkd.setChecked(false);
                    }
                }else {
                    cauHoiDAO.setDapAn(cauHoiDTO.getId_cauhoi(),5);
                    Common.cauHoi_temp.get(position).setDapan(5);
                    cauHoiDTO.setDapan(5);
                }
            }
        });
        return convertView;
    }
}
