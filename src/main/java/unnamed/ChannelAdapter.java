/*
 * Turns a list of channels into list rows showing a number counted from 1, the title, the
 * programme on air, a logo loaded by Glide and a favourite mark. Callers fill items directly, and
 * each getView reads it afresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.Global;
import com.syrerix.BuenoPro.R;
import com.syrerix.BuenoPro.model.Channel;

import java.util.ArrayList;

/**
 * LivePlayer's channel list: number, logo, title, the programme on air and a favourite mark.
 */
public class ChannelAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Channel> items = new ArrayList<>();

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Channel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; only a missing one is inflated.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
        Channel ch = items.get(position);
        ((TextView) view.findViewById(R.id.row_index)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.row_title)).setText(ch.title);
        ((TextView) view.findViewById(R.id.row_current)).setText(ch.current == null ? "" : ch.current);
        // Glide shows the app logo when the channel image fails to load.
        Glide.with(context).load(ch.image).error(R.drawable.logo).into((ImageView) view.findViewById(R.id.row_logo));
        // Favourite state is read from the database on every bind, so a change shows at the next
        // redraw of the row.
        view.findViewById(R.id.row_fav).setVisibility(Global.db.isFavorite(ch) ? View.VISIBLE : View.GONE);
        return view;
    }
}
