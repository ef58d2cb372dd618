/*
 * Shows every surah as a row and sends taps back to the hosting activity, which must be a
 * UsersActivity. A row tap plays that surah and closes the activity, while the download button
 * asks the activity to download it. Rows read name, type and verse count straight from their own
 * Verse. The bound position doubles as the surah index, which holds because UsersActivity passes
 * PlayerService.verseList itself. Each row fades in once, with the position passed only until the
 * first scroll.
 */
package com.dravevio.quran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.util.AppState;
import com.dravevio.quran.util.ViewAnimations;

import java.util.List;

public class QuranListAdapter extends RecyclerView.Adapter<QuranListAdapter.VersetHolder> {

    private List<Verse> verses;

    private int layoutMode = 0;
    /**
     * Starting at -1 lets position 0 animate on its first bind; later binds at or below the stored
     * position skip the animation.
     */
    private int lastAnimatedPosition = -1;
    private boolean animateOnScroll = true;
    private Context context;

    public QuranListAdapter(Context context, List<Verse> verses, int layoutMode) {
        this.verses = verses;
        this.context = context;
        this.layoutMode = layoutMode;
    }

    private void animateItem(View view, int position) {

        if (position > lastAnimatedPosition) {
            // Before any scroll the row's position is passed; afterwards -1 is passed instead.
            ViewAnimations.fadeInIfMode(view, animateOnScroll ? position : -1, layoutMode);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // The first scroll-state change turns off position-based animation for the rest of the
        // adapter's life; a listener is added on each attach.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                animateOnScroll = false;
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public QuranListAdapter.VersetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new VersetHolder(view);
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }




    @Override
    public void onBindViewHolder(final QuranListAdapter.VersetHolder holder, final int position) {
        if (holder instanceof QuranListAdapter.VersetHolder) {

            Verse verse = this.verses.get(position);
            holder.verseNumber.setText(verse.getNumber());
            // The raw resource name is "s" followed by the number exactly as stored, with no zeros
            // stripped.
            holder.verseNameImage.setImageResource(AppState.getResourceId("s" + verse.getNumber(), "raw"));
            holder.verseFr.setText(verse.getFrenchName());

            // The Arabic type string selects MEDINOISE; any other value, including null, falls to
            // MECQUOISE.
            if("مدنية".equals(verse.getType())) holder.verseType.setText("MEDINOISE - "+  verse.getVersesCount() + " VERSETS");
            else holder.verseType.setText("MECQUOISE - "+  verse.getVersesCount() + " VERSETS");

            holder.listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // position is the value captured at bind time, used directly as a zero-based
                    // index into the service list.
                    PlayerService.selectedIndex = position;
                    ((UsersActivity)context).playVerse(position);
                    ((UsersActivity)context).finish();
                    // Runs after finish() has been requested, on the row that was tapped.
                    holder.listItem.setBackgroundResource(R.drawable.list_border_selected);
                }
            });

            // Passes the same captured position, so the activity receives a zero-based index.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    ((UsersActivity)context).downloadVerse(position);
                }
            });
            animateItem(holder.itemView, position);
        }
    }

    public class VersetHolder extends RecyclerView.ViewHolder  {

        public TextView verseNumber;
        public TextView verseFr;
        public TextView verseType;
        public ImageView verseNameImage;
        public View listItem;
        public ImageButton downloadButton;

        /**
         * Looks up the row views once per inflated view; item_contact must hold every id, or a
         * field stays null and binding throws.
         */
        public VersetHolder(View v) {

            super(v);
            verseNumber = (TextView) v.findViewById(R.id.verset_number);
            verseFr = (TextView) v.findViewById(R.id.verset_Fr);
            verseType = (TextView) v.findViewById(R.id.verset_type);
            verseNameImage = (ImageView) v.findViewById(R.id.verset_name_image);
            listItem = v.findViewById(R.id.list);
            downloadButton =  (ImageButton) v.findViewById(R.id.btn_playlist_downoad);
        }
    }
}
