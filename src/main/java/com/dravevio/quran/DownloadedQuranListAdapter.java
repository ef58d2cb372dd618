/*
 * Shows the downloaded surah files as rows and fills in each row's French name, type and verse
 * count by looking up its number in PlayerService.verseList. Each Verse here holds only a
 * file-name number such as "012". The list given to the constructor is shared with the owning
 * activity, and a delete edits it in place. Row taps and delete taps call back into the context,
 * which must be a UsersActivityDownloaded, and the play path then closes that activity. Each row
 * fades in once, with a different argument after the first scroll.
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

public class DownloadedQuranListAdapter extends RecyclerView.Adapter<DownloadedQuranListAdapter.DownloadedVersetHolder> {

    private List<Verse> verses;
    private int layoutMode = 0;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Cleared by the scroll listener on the first scroll-state change and never set back to true.
     */
    private boolean animateOnScroll = true;
    private Context context;

    public DownloadedQuranListAdapter(Context context, List<Verse> verses, int layoutMode) {
        this.verses = verses;
        this.context = context;
        this.layoutMode = layoutMode;
    }

    private void animateItem(View view, int position) {

        // Rows bound again when scrolling back up have a position no greater than this, so each
        // position animates at most once for this adapter.
        if (position > lastAnimatedPosition) {
            // Until the first scroll the position is passed through; after it, -1 is passed
            // instead.
            ViewAnimations.fadeInIfMode(view, animateOnScroll ? position : -1, layoutMode);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // A new listener is added on every attach.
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
    public DownloadedQuranListAdapter.DownloadedVersetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_download, parent, false);
        return new DownloadedVersetHolder(view);
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public void onBindViewHolder(final DownloadedQuranListAdapter.DownloadedVersetHolder holder, final int position) {
        if (holder instanceof DownloadedQuranListAdapter.DownloadedVersetHolder) {

            final Verse verse = this.verses.get(position);
            holder.listItem.setVisibility(View.VISIBLE);
            try {
                // The file-name number keeps its padding in the Verse; only the displayed text and
                // the resource name below use the stripped form.
                holder.verseNumber.setText(AppState.stripLeadingZeros(verse.getNumber()));
                holder.verseNameImage.setImageResource(AppState.getResourceId("s" + AppState.stripLeadingZeros(verse.getNumber()), "raw"));
                // The number is one-based and verseList is zero-based: "012" parses to 12 and
                // reads index 11. A non-numeric file name or a number past the list throws, and
                // control lands in the catch below.
                Verse surah = PlayerService.verseList.get(Integer.parseInt(verse.getNumber())-1);
                holder.verseFr.setText(surah.getFrenchName());
                // The Arabic type string selects MEDINOISE; any other value, including null, falls
                // to MECQUOISE.
                if("مدنية".equals(surah.getType())) holder.verseType.setText("MEDINOISE - "+  surah.getVersesCount() + " VERSETS");
                else holder.verseType.setText("MECQUOISE - "+  surah.getVersesCount() + " VERSETS");

            } catch (Exception e) {
                ((PlayerActivity) AppState.uiContext).showError();
            }

            // Deletes the file, hides this row and takes its entry out of verses.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    ((UsersActivityDownloaded)context).deleteDownloadedFile(verse.getNumber());
                    holder.listItem.setVisibility(View.GONE);
                    // Removes the same Verse object captured at bind time, so the shared list and
                    // the activity's list stay in step.
                    verses.remove(verse);
                    // getAdapterPosition gives the row's current place, which can differ from the
                    // captured bind position once earlier rows were removed.
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            });

            holder.listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same one-based to zero-based step as when binding: "012" selects index
                        // 11.
                        PlayerService.selectedIndex = Integer.parseInt(verse.getNumber())-1;
                        ((UsersActivityDownloaded) context).playVerse(PlayerService.selectedIndex);
                        holder.listItem.setBackgroundResource(R.drawable.list_border_selected);
                    } catch (Exception e) {
                        ((PlayerActivity) AppState.uiContext).showError();
                    }
                    ((UsersActivityDownloaded) context).finish();
                }
            });
            // Runs after the listeners are set, for every bind, but only animates positions not
            // yet animated.
            animateItem(holder.itemView, position);
        }
    }

    public class DownloadedVersetHolder extends RecyclerView.ViewHolder  {

        public TextView verseNumber;
        public TextView verseFr;
        public TextView verseType;
        public ImageView verseNameImage;
        public View listItem;
        public ImageButton deleteButton;

        /**
         * Looks up the row views once per inflated view; item_contact_download must hold each of
         * these ids, or a field stays null and binding throws.
         */
        public DownloadedVersetHolder(View v) {

            super(v);
            verseNumber = (TextView) v.findViewById(R.id.verset_number);
            verseFr = (TextView) v.findViewById(R.id.verset_Fr);
            verseType = (TextView) v.findViewById(R.id.verset_type);
            verseNameImage = (ImageView) v.findViewById(R.id.verset_name_image);
            listItem = v.findViewById(R.id.list);
            deleteButton =  (ImageButton) v.findViewById(R.id.btn_playlist_delete);
        }
    }
}
