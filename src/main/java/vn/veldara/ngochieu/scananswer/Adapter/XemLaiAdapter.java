/*
 * Lists KetQuaDTO entries in a RecyclerView. Each row shows score and sbd, plus either the
 * student's name or, when there is none, a picture loaded from getInfo(). Each bind gives the
 * holder a new ItemClickListener, and the holder's tap handler passes its current adapter position
 * to it. The listener then opens ViewAnswerActivity with that entry's image path, score and made.
 * A long press builds a two-item context menu whose order field carries the entry's id.
 */
package vn.veldara.ngochieu.scananswer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.KetQuaDTO;
import vn.veldara.ngochieu.scananswer.Inter.ItemClickListener;
import vn.veldara.ngochieu.scananswer.R;
import vn.veldara.ngochieu.scananswer.ViewAnswerActivity;

public class XemLaiAdapter extends RecyclerView.Adapter<XemLaiAdapter.MyViewHolder> {
    Context context;

    List<KetQuaDTO> list;

    public XemLaiAdapter(Context context, List<KetQuaDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xemlai, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txtdiem.setText(list.get(position).getDiem());
        holder.txtsbd.setText(list.get(position).getSbd());
        // Only the name branch changes visibility; a row without a name keeps the layout's
        // defaults, and the per-position view type stops holders being shared between positions.
        if (list.get(position).getTenhs() == null) {
            loadImage(list.get(position).getInfo(), holder.imginfo);
        } else {
            holder.imginfo.setVisibility(View.GONE);
            holder.txttenhs.setVisibility(View.VISIBLE);
            holder.txttenhs.setText(list.get(position).getTenhs());
        }
        // This position parameter shadows the bind-time one, so the intent uses the position
        // MyViewHolder.onClick reports at tap time.
        holder.setListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Intent intent = new Intent(context, ViewAnswerActivity.class);
                intent.putExtra("Path", list.get(position).getImage());
                // scanmode is always 2 from this adapter; the score and made travel under "diem"
                // and "made".
                intent.putExtra("scanmode", 2);
                intent.putExtra("diem",list.get(position).getDiem());
                intent.putExtra("made",list.get(position).getMade());
                context.startActivity(intent);
            }
        });

    }

    /**
     * From Android Q on, the path is handed over as a URI string. Older versions decode it as a
     * file path. A missing file only prints a stack trace and leaves the view unchanged, and so
     * does a picture that was never saved (no path).
     */
    public void loadImage(String path, ImageView view) {
        Bitmap bitmap = null;
        if (path == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setImageURI(Uri.parse(path));
        } else {
            File f = new File(path);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // ARGB_8888 decodes with four bytes per pixel.
            bmOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;
            // try-with-resources closes the stream whether decoding works or not; a file that
            // isn't a decodable image gives a null bitmap and the view is left as it was.
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in,null,bmOptions);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap!=null) {
                // FIT_XY stretches the picture to the view's bounds without keeping its aspect
                // ratio.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Every position gets its own view type, and RecyclerView only reuses a holder for the same
     * type, so holders are not shared between rows at different positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView imginfo;
        TextView txtdiem, txtsbd, txttenhs;
        private ItemClickListener listener;

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imginfo = itemView.findViewById(R.id.img_xemlai);
            txtdiem = itemView.findViewById(R.id.xemlaidiem);
            txtsbd = itemView.findViewById(R.id.xemlaisbd);
            txttenhs = itemView.findViewById(R.id.item_txttenhocsinh);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position at the moment of the tap; the listener
            // set in onBindViewHolder uses it to index list.
            listener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The third argument of ContextMenu.add is the item's order, so the entry's id rides
            // there and can be read back with MenuItem.getOrder(); item ids 0 and 1 tell the two
            // choices apart.
            contextMenu.add(0, 0, list.get(getAdapterPosition()).getId(), "Xóa");
            contextMenu.add(0, 1, list.get(getAdapterPosition()).getId(), "Đổi");
        }
    }
}
