/*
 * Lists the selected day's programmes on the platform's two-line item layout. The first line shows
 * the name; the second shows the start and end times, parsed from the API's 14-digit form and
 * printed as hours and minutes.
 */
package app.velvatia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import app.repository.models.EpgContent;
import app.util.DateParser;
import app.util.RegionalDates;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

/**
 * The day's programmes of the preview: name and start-end time of each.
 */
public final class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EpgHolder> {
    public final List<EpgContent> epgs;
    public final VelvaTiaActivity activity;

    public EpgAdapter(List<EpgContent> epgs, VelvaTiaActivity activity) {
        this.epgs = epgs;
        this.activity = activity;
    }

    @Override
    public EpgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpgHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(EpgHolder holder, int position) {
        EpgContent epg = epgs.get(position);
        // HH is the 24-hour clock, so a programme whose times end in 203000 and 220000 shows as
        // "20:30 - 22:00".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", RegionalDates.LOCALE_UY);
        holder.title.setText(epg.name);
        // If either time fails to parse, the exception is thrown here and the bind stops.
        holder.time.setText(format.format(DateParser.INSTANCE.parse(epg.startTime)) + " - " + format.format(DateParser.INSTANCE.parse(epg.endTime)));
    }

    @Override
    public int getItemCount() {
        return epgs.size();
    }

    public static final class EpgHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView time;

        public EpgHolder(View view) {
            super(view);
            // simple_list_item_2 keeps its two TextViews under the ids text1 and text2, so nothing
            // else needs to be inflated.
            title = view.findViewById(android.R.id.text1);
            time = view.findViewById(android.R.id.text2);
        }
    }
}
