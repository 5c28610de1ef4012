/*
 * Adapts a list of DiemDTO for an AdapterView, showing each entry's sbd after the sbd string
 * resource, and its score, in the row layout passed to the constructor.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.DiemDTO;
import vn.veldara.ngochieu.scananswer.R;

public class XemDiemAdapter extends BaseAdapter {
    Context context;
    /**
     * Inflated for every new row; it must contain txt_sbd_diem and txt_diem_diem, or the holder
     * fields are null.
     */
    int layout;
    List<DiemDTO> diemDTOList;

    public XemDiemAdapter(Context context, int layout, List<DiemDTO> diemDTOList) {
        this.context = context;
        this.layout = layout;
        this.diemDTOList = diemDTOList;
    }

    @Override
    public int getCount() {
        return diemDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        View row = convertView;
        DiemDTO diemDTO = diemDTOList.get(position);
        // A new row is inflated and its two TextViews are found once and kept in the tag; a
        // recycled convertView gets them back from its tag, so both texts are rewritten on every
        // call.
        if (row == null) {
            holder = new viewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(layout, parent, false);
            holder.txtsbd = row.findViewById(R.id.txt_sbd_diem);
            holder.txtdiem = row.findViewById(R.id.txt_diem_diem);
            row.setTag(holder);
        } else {
            holder = (viewHolder) row.getTag();
        }

        holder.txtsbd.setText(context.getResources().getString(R.string.sbd) + " " + diemDTO.getSbd());
        holder.txtdiem.setText(diemDTO.getDiem() + "");
        return row;
    }

    public class viewHolder {
        TextView txtsbd, txtdiem;
    }
}
