/*
 * Holds the episodes shown in a list, either a copy of a whole list or only the episodes of one
 * season, and renders each as its title. Each setData replaces the list and notifies the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrerix.BuenoPro.R;
import com.syrerix.BuenoPro.model.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * EpisodePlayer's episode list: all episodes, or those of one season.
 */
public class EpisodeListAdapter extends BaseAdapter {
    public Context context;
    public List<Episode> episodes = new ArrayList<>();

    public EpisodeListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Episode> list) {
        // Copying keeps later changes to the caller's list out of the adapter.
        episodes = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the episodes whose season equals the given number; e.g. season 2 from S1E1, S2E1, S2E2
     * yields two rows. A season that no episode has gives an empty list.
     */
    public void setData(List<Episode> list, int season) {
        episodes = new ArrayList<>();
        for (Episode e : list) {
            if (e.season == season) episodes.add(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    /**
     * Null outside the list.
     */
    @Override
    public Episode getItem(int position) {
        return position >= 0 && position < episodes.size() ? episodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) view).setText(episodes.get(position).title);
        return view;
    }
}
