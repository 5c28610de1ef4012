/*
 * Shows a list of digit rows with three columns and lets the user pick one digit per column,
 * holding the picks in list.get(0) and in Common.de. Row n shows n in all three cells, and a cell
 * is highlighted when its column's value in list.get(0) equals n. Tapping a cell stores that row's
 * number in the column's field of both objects and rebinds every row, which moves the highlight.
 * Only the first element's fields are read; the list's length sets how many digits are offered.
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

import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DTO.DE;
import vn.veldara.ngochieu.scananswer.R;

public class DeAdapter extends RecyclerView.Adapter<DeAdapter.MyViewHolder> {
    List<DE> list;
    private Context context;

    /**
     * The constructor reads list.get(0), so it needs a non-empty list; an empty one throws
     * IndexOutOfBoundsException.
     */
    public DeAdapter(Context context, List<DE> list) {
        this.context = context;
        this.list = list;
        // Starts from the saved choice, -1 meaning nothing is chosen yet, so a digit whose row
        // is never bound (off screen) still counts.
        Common.de=new DE(list.get(0).getA(),list.get(0).getB(),list.get(0).getC());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dethi,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.txt1.setText(position+"");
        holder.txt2.setText(position+"");
        holder.txt3.setText(position+"");

        // Example: with getA() at 3, row 3's first cell gets background_de1 and every other row's
        // first cell gets the plain background. Setting Common.de's A again keeps it equal to
        // list.get(0).
        if (list.get(0).getA()==position){
            holder.txt1.setBackground(context.getResources().getDrawable(R.drawable.background_de1));
            Common.de.setA(position);
        }else {
            holder.txt1.setBackground(context.getResources().getDrawable(R.drawable.bacground_de));
        }

        if (list.get(0).getB()==position){
            holder.txt2.setBackground(context.getResources().getDrawable(R.drawable.background_de1));
            Common.de.setB(position);
        }else {
            holder.txt2.setBackground(context.getResources().getDrawable(R.drawable.bacground_de));
        }

        if (list.get(0).getC()==position){
            holder.txt3.setBackground(context.getResources().getDrawable(R.drawable.background_de1));
            Common.de.setC(position);
        }else {
            holder.txt3.setBackground(context.getResources().getDrawable(R.drawable.bacground_de));
        }
        // Example: a tap on row 7's first cell sets A to 7 in both objects. notifyDataSetChanged
        // then rebinds all rows, so row 7 lights up and the old row loses its highlight. The
        // captured position is the bind-time one; the full rebind keeps it current.
        holder.txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(0).setA(position);
                Common.de.setA(position);
                notifyDataSetChanged();
            }
        });

        holder.txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(0).setB(position);
                Common.de.setB(position);
                notifyDataSetChanged();
            }
        });

        holder.txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(0).setC(position);
                Common.de.setC(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Caches the three cells of one row, one for each column A, B and C.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txt1;
        TextView txt2;
        TextView txt3;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.item_de_1);
            txt2 = itemView.findViewById(R.id.item_de_2);
            txt3 = itemView.findViewById(R.id.item_de_3);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
