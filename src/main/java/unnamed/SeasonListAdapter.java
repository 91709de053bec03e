/*
 * Turns a list of seasons into list rows, one title per row in list_item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrerix.BuenoPro.R;
import com.syrerix.BuenoPro.model.Season;

import java.util.ArrayList;
import java.util.List;

/**
 * EpisodePlayer's season list ("ALL", "S 1", ...).
 */
public class SeasonListAdapter extends BaseAdapter {
    public Context context;
    public List<Season> seasons = new ArrayList<>();

    public SeasonListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Season> list) {
        // Unlike EpisodeListAdapter, this keeps the caller's list itself, so later changes to it
        // show after the next notify.
        seasons = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seasons.size();
    }

    @Override
    public Season getItem(int position) {
        // There is no bounds check; a position outside the list throws.
        return seasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) view).setText(seasons.get(position).title);
        return view;
    }
}
